// Part of the stand-in for the app's server (see BackendServer): the in-memory state, loaded by
// Gson from stubs/server/seed.json and then changed by the requests. Field names are the JSON keys.
package com.tool.audio.stub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Seed {
    List<User> users = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Channel> channels = new ArrayList<>();
    List<Piece> pieces = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Bank> banks = new ArrayList<>();
    List<Msg> messages = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    Version version;

    static class User {
        int id;
        String phone = "", nickname = "", avatar = "", intro = "";
        int gender;
        /** ids of the authors this user follows, of the pieces liked and of the pieces disliked */
        Set<Integer> follows = new LinkedHashSet<>(), likes = new LinkedHashSet<>(),
                dislikes = new LinkedHashSet<>();
        /** this user's quiz results (not in the seed) */
        transient List<Object> quiz = new ArrayList<>();
    }

    static class Topic {
        int id, topic_heat, jump_type, jump_id;
        String topic_name, cover;
    }

    static class Channel {
        int id;
        String name;
    }

    static class Piece {
        int id, author_id, channel_id, topic_id;
        /** seconds; sets the length of the silent WAV made for audio_path */
        int duration;
        String title, introduction = "", info = "", cover, audio_path;
        /** give_num: likes by listeners outside the seed users (theirs are added on load) */
        long give_num, share_num, create_time;
    }

    static class Banner {
        String banner_pic, title;
        int jump_type, jump_id;
    }

    static class Bank {
        int id;
        String title;
        List<Question> questions = new ArrayList<>();
        List<Result> results = new ArrayList<>();
    }

    static class Question {
        String title;
        List<Option> option_list = new ArrayList<>();
    }

    static class Option {
        String content;
        int score;
    }

    /** The result for a score sum in [min_score, max_score]. */
    static class Result {
        int id, min_score, max_score;
        String title, text, cover, url;
    }

    static class Msg {
        int id;
        String title, content;
        long create_time;
    }

    /** A comment (parent_id 0) or a reply to comment parent_id, answering user reply_to (0 = the comment). */
    static class Comment {
        int id, audio_id, author_id, parent_id, reply_to;
        String content;
        long create_time;
        /** ids of the users who liked it */
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Version {
        int new_version, force_version;
        String url, intro;
    }
}
