/*
 * Response wrapper whose content holds one AddCommentsDTO, a top-level comment with its replies in
 * reply_list. A freshly built DTO has author_name and content set to "" and reply_list set to an
 * empty ArrayList, while author_avatar starts null. The is_follow field has two accessor pairs:
 * is_follow()/set_follow(int) and getIs_follow/setIs_follow. Both pairs read and write the same
 * field, so either pair sees changes made through the other.
 */
package com.tool.audio.mine.api.bean;

import com.tool.audio.framework.mvvmbase.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of addComment: the comment just posted. AddCommentsDTO is also the item of the comments
 * list. Java, because callers use is_follow in method form (is_follow() / set_follow(int)).
 */
public class AddCommentsResponse extends BaseResponse {
    /**
     * Null until setContent is called, so callers must check it before reading the comment.
     */
    private AddCommentsDTO content;

    public AddCommentsDTO getContent() {
        return content;
    }

    public void setContent(AddCommentsDTO content) {
        this.content = content;
    }

    /** 一级评论 */
    public static class AddCommentsDTO {
        private int id;
        private int audio_id;
        private int author_id;
        private String author_name = "";
        /**
         * Unlike author_name, this has no default, so it stays null unless set.
         */
        private String author_avatar;
        private String content = "";
        private long create_time;
        /** 1 = written by the audio's author */
        private int is_author;
        /** 1 = the logged-in user liked it */
        private int is_follow;
        private int follow_number;
        /** 回复 */
        private List<ReplyResponse.ReplyDTO> reply_list = new ArrayList<>();

        /**
         * Reads the same field as getIs_follow, so both always return the same value.
         */
        public int is_follow() {
            return is_follow;
        }

        /**
         * For example, set_follow(1) followed by getIs_follow() returns 1.
         */
        public void set_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAudio_id() {
            return audio_id;
        }

        public void setAudio_id(int audio_id) {
            this.audio_id = audio_id;
        }

        public int getAuthor_id() {
            return author_id;
        }

        public void setAuthor_id(int author_id) {
            this.author_id = author_id;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }

        public String getAuthor_avatar() {
            return author_avatar;
        }

        public void setAuthor_avatar(String author_avatar) {
            this.author_avatar = author_avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getIs_author() {
            return is_author;
        }

        public void setIs_author(int is_author) {
            this.is_author = is_author;
        }

        public int getFollow_number() {
            return follow_number;
        }

        public void setFollow_number(int follow_number) {
            this.follow_number = follow_number;
        }

        /**
         * Returns the stored list itself rather than a copy, so adding a reply to it changes this
         * DTO.
         */
        public List<ReplyResponse.ReplyDTO> getReply_list() {
            return reply_list;
        }

        /**
         * Stores the reference as given. Passing null makes getReply_list return null instead of
         * an empty list.
         */
        public void setReply_list(List<ReplyResponse.ReplyDTO> reply_list) {
            this.reply_list = reply_list;
        }
    }
}
