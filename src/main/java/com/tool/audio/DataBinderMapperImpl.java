/*
 * Picks which data binding class to build for an inflated layout, and translates between layout
 * tags, layout resource ids and binding property ids. A static SparseIntArray turns each of 39
 * R.layout ids into a small local number from 1 to 39. The single-view getDataBinder switches on
 * that number, checks that the root view's tag is the exact string expected for the layout, and
 * constructs the matching binding from the given component and view. getLayoutId goes the other
 * way, from tag string back to R.layout id, through a HashMap built on first use, while
 * convertBrIdToString reads a one-entry table. The constants, the id table, the switch cases and
 * the tag table must stay in step; otherwise lookups return 0 or null without an error.
 */
package com.tool.audio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.audio.databinding.ActivityAudioReportBindingImpl;
import com.tool.audio.databinding.ActivityChooseTopicBindingImpl;
import com.tool.audio.databinding.ActivityLoginBindingImpl;
import com.tool.audio.databinding.ActivityLoginByPhoneBindingImpl;
import com.tool.audio.databinding.ActivityMessageBindingImpl;
import com.tool.audio.databinding.ActivityPhoneAlreadyBindBindingImpl;
import com.tool.audio.databinding.ActivityPhoneBindBindingImpl;
import com.tool.audio.databinding.ActivitySettingSignatureBindingImpl;
import com.tool.audio.databinding.ActivityTopicBindingImpl;
import com.tool.audio.databinding.ActivityUploadVideoStoryBindingImpl;
import com.tool.audio.databinding.ActivityUserCenterBindingImpl;
import com.tool.audio.databinding.ActivityUserInfoBindingImpl;
import com.tool.audio.databinding.ActivityVideoContentReadBindingImpl;
import com.tool.audio.databinding.FragmentHomeBindingImpl;
import com.tool.audio.databinding.FragmentMainBindingImpl;
import com.tool.audio.databinding.FragmentMyBindingImpl;
import com.tool.audio.databinding.FragmentMyFollowBindingImpl;
import com.tool.audio.databinding.FragmentTopicBindingImpl;
import com.tool.audio.databinding.FragmentWorkBindingImpl;
import com.tool.audio.databinding.HomeActivityAnswerQuestionsBindingImpl;
import com.tool.audio.databinding.HomeActivityChannelBindingImpl;
import com.tool.audio.databinding.HomeActivityChooseTopicBindingImpl;
import com.tool.audio.databinding.HomeActivityMessageListBindingImpl;
import com.tool.audio.databinding.HomeActivityQuestionListBindingImpl;
import com.tool.audio.databinding.HomeActivityRecordBindingImpl;
import com.tool.audio.databinding.HomeActivitySearchBindingImpl;
import com.tool.audio.databinding.HomeActivitySelectAudioBindingImpl;
import com.tool.audio.databinding.HomeActivityTestRecordBindingImpl;
import com.tool.audio.databinding.HomeActivityTestResultBindingImpl;
import com.tool.audio.databinding.HomeActivityUploadAudioBindingImpl;
import com.tool.audio.databinding.HomeFragmentChannelAudioBindingImpl;
import com.tool.audio.databinding.HomeFragmentChannelBindingImpl;
import com.tool.audio.databinding.HomeFragmentFocusBindingImpl;
import com.tool.audio.databinding.HomeFragmentRecommendBindingImpl;
import com.tool.audio.databinding.HomeFragmentTopicBindingImpl;
import com.tool.audio.databinding.MineActivityAboutUsBindingImpl;
import com.tool.audio.databinding.MineActivityDynamicInfoBindingImpl;
import com.tool.audio.databinding.MineActivityPrivacyBindingImpl;
import com.tool.audio.databinding.MineActivitySettingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; all lookups read static tables that are filled once when their classes
 * initialize, so one instance can serve any number of calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids are numbered in a row from 1, in the same order the layouts are registered below.
   * None may be 0, because SparseIntArray.get returns 0 for an absent key and getDataBinder treats
   * 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYAUDIOREPORT = 1;

  private static final int LAYOUT_ACTIVITYCHOOSETOPIC = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYLOGINBYPHONE = 4;

  private static final int LAYOUT_ACTIVITYMESSAGE = 5;

  private static final int LAYOUT_ACTIVITYPHONEALREADYBIND = 6;

  private static final int LAYOUT_ACTIVITYPHONEBIND = 7;

  private static final int LAYOUT_ACTIVITYSETTINGSIGNATURE = 8;

  private static final int LAYOUT_ACTIVITYTOPIC = 9;

  private static final int LAYOUT_ACTIVITYUPLOADVIDEOSTORY = 10;

  private static final int LAYOUT_ACTIVITYUSERCENTER = 11;

  private static final int LAYOUT_ACTIVITYUSERINFO = 12;

  private static final int LAYOUT_ACTIVITYVIDEOCONTENTREAD = 13;

  private static final int LAYOUT_FRAGMENTHOME = 14;

  private static final int LAYOUT_FRAGMENTMAIN = 15;

  private static final int LAYOUT_FRAGMENTMY = 16;

  private static final int LAYOUT_FRAGMENTMYFOLLOW = 17;

  private static final int LAYOUT_FRAGMENTTOPIC = 18;

  private static final int LAYOUT_FRAGMENTWORK = 19;

  private static final int LAYOUT_HOMEACTIVITYANSWERQUESTIONS = 20;

  private static final int LAYOUT_HOMEACTIVITYCHANNEL = 21;

  private static final int LAYOUT_HOMEACTIVITYCHOOSETOPIC = 22;

  private static final int LAYOUT_HOMEACTIVITYMESSAGELIST = 23;

  private static final int LAYOUT_HOMEACTIVITYQUESTIONLIST = 24;

  private static final int LAYOUT_HOMEACTIVITYRECORD = 25;

  private static final int LAYOUT_HOMEACTIVITYSEARCH = 26;

  private static final int LAYOUT_HOMEACTIVITYSELECTAUDIO = 27;

  private static final int LAYOUT_HOMEACTIVITYTESTRECORD = 28;

  private static final int LAYOUT_HOMEACTIVITYTESTRESULT = 29;

  private static final int LAYOUT_HOMEACTIVITYUPLOADAUDIO = 30;

  private static final int LAYOUT_HOMEFRAGMENTCHANNEL = 31;

  private static final int LAYOUT_HOMEFRAGMENTCHANNELAUDIO = 32;

  private static final int LAYOUT_HOMEFRAGMENTFOCUS = 33;

  private static final int LAYOUT_HOMEFRAGMENTRECOMMEND = 34;

  private static final int LAYOUT_HOMEFRAGMENTTOPIC = 35;

  private static final int LAYOUT_MINEACTIVITYABOUTUS = 36;

  private static final int LAYOUT_MINEACTIVITYDYNAMICINFO = 37;

  private static final int LAYOUT_MINEACTIVITYPRIVACY = 38;

  /**
   * 39 is both the highest local id and the number of layouts, which matches the initial capacity
   * given to each lookup table.
   */
  private static final int LAYOUT_MINEACTIVITYSETTING = 39;

  /**
   * Keyed by the app's R.layout resource id and valued by the local id above. Resource ids are
   * large, scattered ints, so the switch cases use the small constants instead of the resource
   * ids.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(39);

  static {
    // Runs once, when the class is initialized, before any getDataBinder call can read the table.
    // A layout left out here is never bound by this mapper, even if it has a switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audio_report, LAYOUT_ACTIVITYAUDIOREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_topic, LAYOUT_ACTIVITYCHOOSETOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_by_phone, LAYOUT_ACTIVITYLOGINBYPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message, LAYOUT_ACTIVITYMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_already_bind, LAYOUT_ACTIVITYPHONEALREADYBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_bind, LAYOUT_ACTIVITYPHONEBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_signature, LAYOUT_ACTIVITYSETTINGSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topic, LAYOUT_ACTIVITYTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_upload_video_story, LAYOUT_ACTIVITYUPLOADVIDEOSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_center, LAYOUT_ACTIVITYUSERCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_content_read, LAYOUT_ACTIVITYVIDEOCONTENTREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_follow, LAYOUT_FRAGMENTMYFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_topic, LAYOUT_FRAGMENTTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work, LAYOUT_FRAGMENTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_answer_questions, LAYOUT_HOMEACTIVITYANSWERQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_channel, LAYOUT_HOMEACTIVITYCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_choose_topic, LAYOUT_HOMEACTIVITYCHOOSETOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_message_list, LAYOUT_HOMEACTIVITYMESSAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_question_list, LAYOUT_HOMEACTIVITYQUESTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_record, LAYOUT_HOMEACTIVITYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_search, LAYOUT_HOMEACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_select_audio, LAYOUT_HOMEACTIVITYSELECTAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_test_record, LAYOUT_HOMEACTIVITYTESTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_test_result, LAYOUT_HOMEACTIVITYTESTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity_upload_audio, LAYOUT_HOMEACTIVITYUPLOADAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_channel, LAYOUT_HOMEFRAGMENTCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_channel_audio, LAYOUT_HOMEFRAGMENTCHANNELAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_focus, LAYOUT_HOMEFRAGMENTFOCUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_recommend, LAYOUT_HOMEFRAGMENTRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_topic, LAYOUT_HOMEFRAGMENTTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_activity_about_us, LAYOUT_MINEACTIVITYABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_activity_dynamic_info, LAYOUT_MINEACTIVITYDYNAMICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_activity_privacy, LAYOUT_MINEACTIVITYPRIVACY);
    // SparseIntArray.put replaces the value for a key it already holds, so each layout is listed
    // once; all 39 keys here are distinct.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_activity_setting, LAYOUT_MINEACTIVITYSETTING);
  }

  /**
   * Builds the binding for a single-root layout. Example: layoutId R.layout.fragment_home maps to
   * local id 14, the root's tag must equal "layout/fragment_home_0", and the result is a new
   * FragmentHomeBindingImpl wrapping that view. A layout that is not in the table gives null
   * without the view being read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Constants start at 1, so this test separates handled layouts from the 0 default; no negative
    // value is stored, since every value is between 1 and 39.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a layout this mapper does not handle, even one
      // with no tag, reaches the null return instead of failing.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to any case, so the call fails here
      // with a RuntimeException before the switch runs and before any binding is built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the constant string against the tag. A tag that is not a String, or any
      // other string, reaches that case's IllegalArgumentException. A local id with no case leaves
      // the switch and reaches the final return null.
      switch(localizedLayoutId) {
        // Cases follow the constant order. Each block is a tag check followed by a constructor
        // call, and none falls through, because every block ends in a return or a throw.
        case  LAYOUT_ACTIVITYAUDIOREPORT: {
          // The "_0" suffix is part of the exact tag. InnerLayoutIdLookup uses the same strings as
          // keys, so a tag has to be changed in both places together.
          if ("layout/activity_audio_report_0".equals(tag)) {
            return new ActivityAudioReportBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatched root can be identified from the
          // exception alone.
          throw new IllegalArgumentException("The tag for activity_audio_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSETOPIC: {
          if ("layout/activity_choose_topic_0".equals(tag)) {
            return new ActivityChooseTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINBYPHONE: {
          if ("layout/activity_login_by_phone_0".equals(tag)) {
            return new ActivityLoginByPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_by_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGE: {
          if ("layout/activity_message_0".equals(tag)) {
            return new ActivityMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONEALREADYBIND: {
          if ("layout/activity_phone_already_bind_0".equals(tag)) {
            return new ActivityPhoneAlreadyBindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_already_bind is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONEBIND: {
          if ("layout/activity_phone_bind_0".equals(tag)) {
            return new ActivityPhoneBindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_bind is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSIGNATURE: {
          if ("layout/activity_setting_signature_0".equals(tag)) {
            return new ActivitySettingSignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPIC: {
          if ("layout/activity_topic_0".equals(tag)) {
            return new ActivityTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPLOADVIDEOSTORY: {
          if ("layout/activity_upload_video_story_0".equals(tag)) {
            return new ActivityUploadVideoStoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upload_video_story is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERCENTER: {
          if ("layout/activity_user_center_0".equals(tag)) {
            return new ActivityUserCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_user_info_0".equals(tag)) {
            return new ActivityUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOCONTENTREAD: {
          if ("layout/activity_video_content_read_0".equals(tag)) {
            return new ActivityVideoContentReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_content_read is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMY: {
          if ("layout/fragment_my_0".equals(tag)) {
            return new FragmentMyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYFOLLOW: {
          if ("layout/fragment_my_follow_0".equals(tag)) {
            return new FragmentMyFollowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOPIC: {
          if ("layout/fragment_topic_0".equals(tag)) {
            return new FragmentTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORK: {
          if ("layout/fragment_work_0".equals(tag)) {
            return new FragmentWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYANSWERQUESTIONS: {
          if ("layout/home_activity_answer_questions_0".equals(tag)) {
            return new HomeActivityAnswerQuestionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_answer_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYCHANNEL: {
          if ("layout/home_activity_channel_0".equals(tag)) {
            return new HomeActivityChannelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYCHOOSETOPIC: {
          if ("layout/home_activity_choose_topic_0".equals(tag)) {
            return new HomeActivityChooseTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_choose_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYMESSAGELIST: {
          if ("layout/home_activity_message_list_0".equals(tag)) {
            return new HomeActivityMessageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_message_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYQUESTIONLIST: {
          if ("layout/home_activity_question_list_0".equals(tag)) {
            return new HomeActivityQuestionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_question_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYRECORD: {
          if ("layout/home_activity_record_0".equals(tag)) {
            return new HomeActivityRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_record is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYSEARCH: {
          if ("layout/home_activity_search_0".equals(tag)) {
            return new HomeActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYSELECTAUDIO: {
          if ("layout/home_activity_select_audio_0".equals(tag)) {
            return new HomeActivitySelectAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_select_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYTESTRECORD: {
          if ("layout/home_activity_test_record_0".equals(tag)) {
            return new HomeActivityTestRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_test_record is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYTESTRESULT: {
          if ("layout/home_activity_test_result_0".equals(tag)) {
            return new HomeActivityTestResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_test_result is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEACTIVITYUPLOADAUDIO: {
          if ("layout/home_activity_upload_audio_0".equals(tag)) {
            return new HomeActivityUploadAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_upload_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTCHANNEL: {
          if ("layout/home_fragment_channel_0".equals(tag)) {
            return new HomeFragmentChannelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTCHANNELAUDIO: {
          if ("layout/home_fragment_channel_audio_0".equals(tag)) {
            return new HomeFragmentChannelAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_channel_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTFOCUS: {
          if ("layout/home_fragment_focus_0".equals(tag)) {
            return new HomeFragmentFocusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_focus is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTRECOMMEND: {
          if ("layout/home_fragment_recommend_0".equals(tag)) {
            return new HomeFragmentRecommendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTTOPIC: {
          if ("layout/home_fragment_topic_0".equals(tag)) {
            return new HomeFragmentTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_MINEACTIVITYABOUTUS: {
          if ("layout/mine_activity_about_us_0".equals(tag)) {
            return new MineActivityAboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_activity_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_MINEACTIVITYDYNAMICINFO: {
          if ("layout/mine_activity_dynamic_info_0".equals(tag)) {
            return new MineActivityDynamicInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_activity_dynamic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_MINEACTIVITYPRIVACY: {
          if ("layout/mine_activity_privacy_0".equals(tag)) {
            return new MineActivityPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_activity_privacy is invalid. Received: " + tag);
        }
        // Last case. Adding a layout means adding a constant, an INTERNAL_LAYOUT_ID_LOOKUP entry,
        // a case shaped like this one and a tag entry in InnerLayoutIdLookup.
        case  LAYOUT_MINEACTIVITYSETTING: {
          if ("layout/mine_activity_setting_0".equals(tag)) {
            return new MineActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_activity_setting is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP or its local id has no case,
    // because every case either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout that inflates to several root views. No layout has a case here, so every
   * path that does not throw returns null; the only check made is the tag test on the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, since reading it would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method; a result of 0 skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the rest of the array is never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null for known and unknown layouts alike once the tag check passes.
    return null;
  }

  /**
   * Maps a root view tag back to its R.layout id, the reverse of the tag check in getDataBinder.
   * Example: "layout/fragment_home_0" returns R.layout.fragment_home, while
   * "layout/fragment_home_1" or any unlisted string returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so this call does not trigger
    // that class's initialization.
    if (tag == null) {
      return 0;
    }
    // The first read of sKeys runs InnerLayoutIdLookup's static initializer, which fills all 39
    // entries once.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives a null Integer. The null check comes before unboxing, because unboxing
    // null would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a binding property id into its name through InnerBrLookup. Only id 0 is registered,
   * giving "_all"; every other id returns null rather than an exception.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No key check is needed, because SparseArray.get returns null for any absent key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers this one depends on: only the base adapters mapper from androidx data
   * binding, in a list sized for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on every call; this class caches nothing.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so the property-name table is built only when convertBrIdToString first reads
   * it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, so "_all" is the only string convertBrIdToString can return; any
      // other id gives null.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Separate holder, so the 39 tag strings are put into the map when getLayoutId first uses it
   * rather than when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 39 up to a 64-slot table. Its 0.75 load threshold of 48 is
     * above the 39 entries, so filling the map never resizes it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(39);

    static {
      // Each key is one of the literal tags tested in getDataBinder, mapped to the same R.layout
      // id that INTERNAL_LAYOUT_ID_LOOKUP uses as its key. A tag found here therefore leads back
      // through getDataBinder to the matching binding.
      sKeys.put("layout/activity_audio_report_0", R.layout.activity_audio_report);
      sKeys.put("layout/activity_choose_topic_0", R.layout.activity_choose_topic);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_by_phone_0", R.layout.activity_login_by_phone);
      sKeys.put("layout/activity_message_0", R.layout.activity_message);
      sKeys.put("layout/activity_phone_already_bind_0", R.layout.activity_phone_already_bind);
      sKeys.put("layout/activity_phone_bind_0", R.layout.activity_phone_bind);
      sKeys.put("layout/activity_setting_signature_0", R.layout.activity_setting_signature);
      sKeys.put("layout/activity_topic_0", R.layout.activity_topic);
      sKeys.put("layout/activity_upload_video_story_0", R.layout.activity_upload_video_story);
      sKeys.put("layout/activity_user_center_0", R.layout.activity_user_center);
      sKeys.put("layout/activity_user_info_0", R.layout.activity_user_info);
      sKeys.put("layout/activity_video_content_read_0", R.layout.activity_video_content_read);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_my_0", R.layout.fragment_my);
      sKeys.put("layout/fragment_my_follow_0", R.layout.fragment_my_follow);
      sKeys.put("layout/fragment_topic_0", R.layout.fragment_topic);
      sKeys.put("layout/fragment_work_0", R.layout.fragment_work);
      sKeys.put("layout/home_activity_answer_questions_0", R.layout.home_activity_answer_questions);
      sKeys.put("layout/home_activity_channel_0", R.layout.home_activity_channel);
      sKeys.put("layout/home_activity_choose_topic_0", R.layout.home_activity_choose_topic);
      sKeys.put("layout/home_activity_message_list_0", R.layout.home_activity_message_list);
      sKeys.put("layout/home_activity_question_list_0", R.layout.home_activity_question_list);
      sKeys.put("layout/home_activity_record_0", R.layout.home_activity_record);
      sKeys.put("layout/home_activity_search_0", R.layout.home_activity_search);
      sKeys.put("layout/home_activity_select_audio_0", R.layout.home_activity_select_audio);
      sKeys.put("layout/home_activity_test_record_0", R.layout.home_activity_test_record);
      sKeys.put("layout/home_activity_test_result_0", R.layout.home_activity_test_result);
      sKeys.put("layout/home_activity_upload_audio_0", R.layout.home_activity_upload_audio);
      sKeys.put("layout/home_fragment_channel_0", R.layout.home_fragment_channel);
      sKeys.put("layout/home_fragment_channel_audio_0", R.layout.home_fragment_channel_audio);
      sKeys.put("layout/home_fragment_focus_0", R.layout.home_fragment_focus);
      sKeys.put("layout/home_fragment_recommend_0", R.layout.home_fragment_recommend);
      sKeys.put("layout/home_fragment_topic_0", R.layout.home_fragment_topic);
      sKeys.put("layout/mine_activity_about_us_0", R.layout.mine_activity_about_us);
      sKeys.put("layout/mine_activity_dynamic_info_0", R.layout.mine_activity_dynamic_info);
      sKeys.put("layout/mine_activity_privacy_0", R.layout.mine_activity_privacy);
      // Keys are compared with String.equals, so a tag that differs only in case or in its numeric
      // suffix is not found, and getLayoutId returns 0 for it.
      sKeys.put("layout/mine_activity_setting_0", R.layout.mine_activity_setting);
    }
  }
}
