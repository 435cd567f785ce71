/*
 * Defines named int constants in four nested groups, DrawableIds, LayoutIds, StringIds and
 * ViewIds, which other code reads as ResourceIds.StringIds.app_name and so on. There are no
 * methods and no mutable state; every value is fixed at compile time and nothing here computes or
 * checks it. Each group keeps its numbers in its own band, so a value from one group never equals
 * a value from another. Within each group, no two fields share a number.
 */
package garteto.resources2;

/**
 * Holding only nested static classes, this acts as a namespace: every constant is reached through
 * the class name alone and no instance is ever needed.
 */
public final class ResourceIds
{

  /**
   * Values here run from 2130837642 to 2130837780. Like the other three groups, entries are listed
   * in name order, not numeric order, so a new entry's number cannot be inferred from its
   * neighbours: content_background is 2130837780 while the next line, header_background, is one
   * lower at 2130837779.
   */
  public static final class DrawableIds
  {
    /**
     * Each field is a constant variable, a static final int with a literal, so javac copies the
     * number into every class that reads it. After a value changes, every reading class must be
     * recompiled. Reading a field does not load or initialize DrawableIds.
     */
    public static final int content_background = 2130837780;
    public static final int header_background = 2130837779;
    public static final int ic_action_search = 2130837642;
    public static final int ic_launcher = 2130837643;
    public static final int ic_pulltorefresh_arrow = 2130837648;
    public static final int icon = 2130837649;
    public static final int icon_back_normal = 2130837650;
    public static final int icon_back_pressed = 2130837651;
    public static final int icon_email = 2130837652;
    public static final int icon_fb = 2130837653;
    public static final int icon_sms = 2130837656;
    public static final int icon_twitter = 2130837657;
    public static final int item_normal = 2130837662;
    public static final int item_pressed = 2130837663;
    public static final int photoid_top_panel = 2130837682;
    public static final int pull_to_refresh_header_background = 2130837688;
    /**
     * From here through si_ui_profile_ballon_small, twenty values run unbroken from 2130837709 to
     * 2130837728, the longest consecutive run in DrawableIds.
     */
    public static final int si_common_arrow_ico = 2130837709;
    public static final int si_common_button_3 = 2130837710;
    public static final int si_common_button_3_normal = 2130837711;
    public static final int si_common_button_3_pressed = 2130837712;
    public static final int si_common_filled_box = 2130837713;
    public static final int si_common_list_button_separator = 2130837714;
    public static final int si_common_promo_button_focused_normal = 2130837715;
    public static final int si_common_promo_button_focused_pressed = 2130837716;
    public static final int si_common_promo_button_install_xml = 2130837717;
    public static final int si_common_promo_button_normal = 2130837718;
    public static final int si_common_promo_button_pressed = 2130837719;
    public static final int si_common_promo_button_xml = 2130837720;
    public static final int si_common_promo_panel_bg = 2130837721;
    public static final int si_common_promo_panel_body = 2130837722;
    public static final int si_common_promo_panel_bottom = 2130837723;
    public static final int si_common_promo_panel_top = 2130837724;
    public static final int si_common_separator = 2130837725;
    public static final int si_common_separator_2 = 2130837726;
    public static final int si_ui_notification_comment_icon = 2130837727;
    public static final int si_ui_profile_ballon_small = 2130837728;
    public static final int social_item = 2130837733;
    public static final int xml_icon_back = 2130837767;
  }

  /**
   * LayoutIds spans 2130903106 to 2130903136. Its si_common and si_ui entries, 2130903128 through
   * 2130903136, are consecutive, with gaps only among the first three.
   */
  public static final class LayoutIds
  {
    /**
     * As compile-time constants these can serve as switch case labels. Two labels with the same
     * value in one switch would fail to compile, which the distinct values across all four groups
     * rule out.
     */
    public static final int list_item = 2130903106;
    public static final int pull_to_refresh_header = 2130903116;
    public static final int select_location_based_text = 2130903121;
    public static final int si_common_info_dialog = 2130903128;
    public static final int si_common_othergames_layout = 2130903129;
    public static final int si_common_othergames_list_item = 2130903130;
    public static final int si_common_othergames_list_layout = 2130903131;
    public static final int si_common_othergames_row_layout = 2130903132;
    public static final int si_common_panel_header_default = 2130903133;
    public static final int si_common_promo_dialog = 2130903134;
    public static final int si_common_promo_send_options = 2130903135;
    public static final int si_ui_profile_message_bar = 2130903136;
  }

  /**
   * StringIds has the most members of the four groups, 77, spanning 2131165216 to 2131165674.
   */
  public static final class StringIds
  {
    public static final int adsence_channel_id = 2131165256;
    public static final int adsence_client_id = 2131165253;
    public static final int adsence_company_name = 2131165254;
    public static final int adsence_keywords = 2131165255;
    public static final int app_name = 2131165216;
    public static final int app_name_short = 2131165243;
    public static final int app_package = 2131165245;
    public static final int app_short_url = 2131165248;
    public static final int app_type = 2131165246;
    /**
     * application_crashed, at 2131165665, is numbered far above its neighbours by name, app_type
     * at 2131165246 and button_cancel at 2131165326.
     */
    public static final int application_crashed = 2131165665;
    public static final int button_cancel = 2131165326;
    public static final int button_edit = 2131165327;
    public static final int button_exit = 2131165330;
    public static final int button_export = 2131165328;
    public static final int button_friend_wall = 2131165664;
    public static final int button_my_wall = 2131165663;
    public static final int button_save_sd = 2131165339;
    public static final int configVersion = 2131165249;
    public static final int determining_location = 2131165611;
    public static final int facebook_app_id = 2131165257;
    public static final int failed_loading_image_resolution = 2131165621;
    public static final int flickr_app_key = 2131165258;
    public static final int flickr_app_secret = 2131165259;
    public static final int gallery_name = 2131165262;
    public static final int gen_cant_open_folder = 2131165662;
    public static final int gen_close = 2131165266;
    public static final int gen_congratulation = 2131165274;
    public static final int gen_email = 2131165273;
    public static final int gen_facebook = 2131165270;
    public static final int gen_logout_confirm = 2131165280;
    public static final int gen_network_enable_msg = 2131165276;
    public static final int gen_network_failed = 2131165275;
    public static final int gen_network_settings = 2131165277;
    public static final int gen_no = 2131165269;
    public static final int gen_not_enough_phone_storage = 2131165278;
    public static final int gen_not_space_at_sdcard = 2131165279;
    public static final int gen_ok = 2131165267;
    public static final int gen_sdcard_not_available_msg = 2131165661;
    public static final int gen_sms = 2131165272;
    public static final int gen_twitter = 2131165271;
    public static final int gen_yes = 2131165268;
    public static final int image_dir = 2131165382;
    public static final int loading_less_resolution = 2131165622;
    public static final int market_url_2 = 2131165658;
    public static final int market_url_5 = 2131165659;
    public static final int market_web_url = 2131165660;
    public static final int msg_error_no_network = 2131165360;
    public static final int msg_loading = 2131165493;
    public static final int msg_location_disabled = 2131165416;
    public static final int msg_location_update_error = 2131165674;
    public static final int msg_location_update_success = 2131165673;
    public static final int msg_please_wait = 2131165492;
    public static final int msg_save_before_closing = 2131165368;
    public static final int msg_text_no_sdcard = 2131165356;
    public static final int props_ad_provider = 2131165251;
    public static final int props_debug_log_enabled = 2131165252;
    public static final int props_google_analitics = 2131165250;
    /**
     * These four are numbered 2131165669 to 2131165672, but not in listed order: release_label is
     * 2131165670 and refreshing_label is 2131165671. Code that stepped through them by adding to
     * the first value would meet them in a different order than they appear here.
     */
    public static final int pull_to_refresh_pull_label = 2131165669;
    public static final int pull_to_refresh_refreshing_label = 2131165671;
    public static final int pull_to_refresh_release_label = 2131165670;
    public static final int pull_to_refresh_tap_label = 2131165672;
    public static final int reward_fullscreen_message = 2131165599;
    public static final int reward_fullscreen_message_use = 2131165666;
    public static final int sending = 2131165614;
    public static final int si_app_uid = 2131165244;
    public static final int si_common_othergames_title = 2131165472;
    public static final int si_promo_send_message = 2131165668;
    public static final int si_promo_send_text = 2131165667;
    public static final int sin_share_post_failed = 2131165576;
    public static final int sin_share_upload_to_twitter_success = 2131165573;
    public static final int socialType = 2131165247;
    public static final int still_working = 2131165620;
    public static final int successful_wall_post = 2131165642;
    public static final int title_location_based_text = 2131165404;
    public static final int twitter_app_consumer = 2131165260;
    public static final int twitter_app_consumer_secret = 2131165261;
    /**
     * upload_tmp_dir comes last by name but is not the highest value; the highest in StringIds is
     * msg_location_update_error at 2131165674.
     */
    public static final int upload_tmp_dir = 2131165386;
  }

  /**
   * ViewIds spans 2131296282 to 2131296811, and again numeric order does not follow the name order
   * used here.
   */
  public static final class ViewIds
  {
    /**
     * adLayoutlId and ad_panel hold adjacent values, 2131296722 and 2131296723, while backLayoutId
     * at 2131296725 sits one below backId at 2131296726.
     */
    public static final int adLayoutlId = 2131296722;
    public static final int ad_panel = 2131296723;
    public static final int backId = 2131296726;
    public static final int backLayoutId = 2131296725;
    public static final int export_category_item = 2131296805;
    public static final int header_left_title = 2131296791;
    public static final int header_right_title = 2131296792;
    public static final int info_dialog_body_id = 2131296777;
    public static final int info_dialog_body_layout_id = 2131296782;
    public static final int info_dialog_body_text_id = 2131296781;
    public static final int info_dialog_desc_id = 2131296780;
    public static final int info_dialog_icon_id = 2131296778;
    public static final int info_dialog_left_button_id = 2131296783;
    public static final int info_dialog_right_button_id = 2131296784;
    public static final int info_dialog_title_id = 2131296779;
    public static final int info_dialog_top_id = 2131296776;
    public static final int list_item_image = 2131296786;
    public static final int list_item_text = 2131296787;
    public static final int locationListId = 2131296728;
    public static final int other_games_list = 2131296788;
    public static final int panelId = 2131296727;
    public static final int promo_app_desc_id = 2131296797;
    public static final int promo_app_icon = 2131296795;
    public static final int promo_app_name_id = 2131296796;
    public static final int promo_button_install_id = 2131296800;
    public static final int promo_button_more_id = 2131296801;
    public static final int promo_button_quit_id = 2131296799;
    public static final int promo_dialog_body_id = 2131296794;
    public static final int promo_dialog_top_id = 2131296793;
    public static final int promo_screenshot_iamge = 2131296798;
    /**
     * These four are consecutive, 2131296690 to 2131296693, but pull_to_refresh_progress holds the
     * lowest, 2131296690, even though pull_to_refresh_image is listed first.
     */
    public static final int pull_to_refresh_image = 2131296691;
    public static final int pull_to_refresh_progress = 2131296690;
    public static final int pull_to_refresh_text = 2131296692;
    public static final int pull_to_refresh_updated_at = 2131296693;
    public static final int send_email_layout = 2131296807;
    public static final int send_fb_layout = 2131296804;
    public static final int send_sms_layout = 2131296806;
    public static final int send_twitter_layout = 2131296808;
    public static final int si_app_category_icon_id = 2131296789;
    public static final int si_app_category_list_view = 2131296785;
    public static final int si_app_category_text_id = 2131296790;
    public static final int si_common_promo_body_content = 2131296803;
    public static final int si_common_promo_buttons_panel = 2131296802;
    public static final int si_profile_message_panel = 2131296809;
    public static final int si_profile_message_panel_icon = 2131296810;
    public static final int si_profile_message_panel_text = 2131296811;
    public static final int sin_photo_category_item_title = 2131296674;
    public static final int title_panel = 2131296724;
    /**
     * top has the lowest value in ViewIds, 2131296282, which is 392 below the next lowest,
     * sin_photo_category_item_title at 2131296674.
     */
    public static final int top = 2131296282;
  }
}
