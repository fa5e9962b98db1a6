package mobi.dalderel.app;

/**
 * Holds one int constant per view id name. Every field is static, final and set to a literal, so
 * each one is a compile-time constant. Other classes get the number copied into their own
 * bytecode, so changing a value here changes nothing in classes that were not recompiled. The same
 * property is what lets these ids serve as case labels in a switch.
 */
public final class R$id {
    /**
     * The value follows the Android resource id layout: package byte, type byte, then a 16-bit
     * entry index. For example, 2131558837 is 0x7F0D01B5, which is package 0x7F, type 0x0D and
     * entry 0x1B5 (437). All values here share the 0x7F0D prefix.
     */
    public final static int about=2131558837;
    /**
     * The lookup needs the exact number; how close two ids are carries no meaning. Here
     * about_label 2131558836 sits one below about 2131558837. Code must not build one id from
     * another by adding or subtracting, because other pairs break the pattern. For example,
     * brothers_and_sisters_info and brothers_and_sisters differ by 2.
     */
    public final static int about_label=2131558836;
    public final static int action0=2131558896;
    public final static int action_bar=2131558518;
    /**
     * This is the lowest value in the class, 2131558400 (0x7F0D0000, entry 0). The highest is
     * item_done at 2131558951 (0x7F0D0227, entry 551). That span has 552 slots, one for each of
     * the 552 fields, so any repeated value would show up as a gap somewhere in the range.
     */
    public final static int action_bar_activity_content=2131558400;
    public final static int action_bar_container=2131558517;
    public final static int action_bar_root=2131558513;
    public final static int action_bar_spinner=2131558401;
    public final static int action_bar_subtitle=2131558490;
    public final static int action_bar_title=2131558489;
    public final static int action_context_bar=2131558519;
    /**
     * The action_* names in the 2131558938 to 2131558951 range sit next to edit_item, profile,
     * send_message and item_done. Code that checks a selected item against these ids must compare
     * against the constant, never against a hard-coded number.
     */
    public final static int action_delete=2131558949;
    public final static int action_divider=2131558900;
    public final static int action_edit=2131558948;
    public final static int action_logout=2131558943;
    public final static int action_menu_divider=2131558402;
    public final static int action_menu_presenter=2131558403;
    public final static int action_mode_bar=2131558515;
    public final static int action_mode_bar_stub=2131558514;
    public final static int action_mode_close_button=2131558491;
    public final static int action_publish_post=2131558939;
    public final static int action_ready=2131558944;
    public final static int action_settings=2131558938;
    public final static int action_sort_all=2131558942;
    public final static int action_sort_by_date=2131558941;
    public final static int activity_chooser_view_content=2131558492;
    public final static int actv_city=2131558649;
    public final static int actv_nationality=2131558646;
    public final static int add_vekil_text=2131558537;
    public final static int adjust_height=2131558454;
    public final static int adjust_width=2131558455;
    public final static int alertTitle=2131558502;
    /**
     * The names always, never, ifRoom, withText and collapseActionView are ordinary id constants
     * like every other field. They are distinct from each other and from every other field value.
     */
    public final static int always=2131558459;
    public final static int answer=2131558847;
    public final static int arrow_confirm=2131558678;
    public final static int attachmentLinkLayout=2131558933;
    public final static int automatic=2131558484;
    public final static int avatar_container=2131558803;
    public final static int beginning=2131558451;
    public final static int birth_city=2131558823;
    public final static int birth_city_label=2131558822;
    public final static int bold=2131558415;
    public final static int bottom=2131558478;
    public final static int box_count=2131558475;
    public final static int brides_rating_text=2131558784;
    public final static int brothers_and_sisters=2131558707;
    public final static int brothers_and_sisters_info=2131558705;
    public final static int btn_access_photo=2131558534;
    public final static int btn_activate_premium=2131558583;
    public final static int btn_alarm_notifications_settings=2131558796;
    public final static int btn_attach_photo=2131558560;
    public final static int btn_compose_new_post=2131558919;
    public final static int btn_compose_new_post_with_photo=2131558920;
    public final static int btn_continue=2131558543;
    public final static int btn_delete=2131558688;
    public final static int btn_delete_comment=2131558868;
    public final static int btn_dislike=2131558876;
    public final static int btn_dismiss=2131558535;
    public final static int btn_edit=2131558687;
    /**
     * btn_ext_search (2131558779) and btn_extended_search (2131558791) are separate ids and cannot
     * be swapped for each other.
     */
    public final static int btn_ext_search=2131558779;
    public final static int btn_extended_search=2131558791;
    public final static int btn_fb_signin=2131558641;
    public final static int btn_find=2131558618;
    public final static int btn_go_tests=2131558788;
    public final static int btn_like=2131558874;
    public final static int btn_login=2131558690;
    public final static int btn_premium=2131558621;
    public final static int btn_publish=2131558666;
    public final static int btn_publish_facebook=2131558632;
    public final static int btn_publish_ok=2131558636;
    public final static int btn_publish_other=2131558668;
    public final static int btn_publish_post=2131558564;
    public final static int btn_publish_vk=2131558634;
    public final static int btn_rating_brides=2131558781;
    public final static int btn_rating_groomes=2131558785;
    public final static int btn_remove_photo=2131558561;
    public final static int btn_save=2131558728;
    public final static int btn_save_search_param=2131558850;
    public final static int btn_send=2131558555;
    public final static int btn_send_comment=2131558582;
    public final static int btn_sign_up=2131558689;
    /**
     * btn_signup (2131558571) and btn_sign_up (2131558689) are separate ids. Each one matches only
     * the view that was given that exact name.
     */
    public final static int btn_signup=2131558571;
    public final static int btn_start=2131558661;
    public final static int button=2131558476;
    public final static int buttonPanel=2131558508;
    public final static int cancel_action=2131558897;
    public final static int captchaAnswer=2131558924;
    public final static int captcha_container=2131558922;
    public final static int card_view=2131558542;
    public final static int cb_nationality_doesntmatter=2131558612;
    public final static int cb_poligamy_doesntmatter=2131558593;
    public final static int cb_ready_to_move_out_doesntmatter=2131558600;
    public final static int cb_religion_doesntmatter=2131558615;
    public final static int cb_religion_level_doesntmatter=2131558609;
    public final static int cb_take_my_religion_doesntmatter=2131558603;
    public final static int cbg_spouse_education=2131558617;
    public final static int cbg_spouse_kids=2131558590;
    public final static int cbg_spouse_lives_with=2131558595;
    public final static int cbg_spouse_welfare=2131558597;
    public final static int center=2131558481;
    public final static int chat_headers=2131558692;
    public final static int checkbox=2131558510;
    public final static int children=2131558695;
    public final static int children_label=2131558694;
    public final static int chronometer=2131558903;
    public final static int citizenship=2131558827;
    public final static int citizenship_label=2131558826;
    public final static int city=2131558821;
    public final static int city_label=2131558820;
    public final static int code_input=2131558540;
    public final static int collapseActionView=2131558460;
    public final static int college=2131558893;
    /**
     * The com_facebook_* constants follow the same numbering as the app's own ids. Their names are
     * only as unique as they are in this class.
     */
    public final static int com_facebook_body_frame=2131558682;
    public final static int com_facebook_button_xout=2131558684;
    public final static int com_facebook_fragment_container=2131558680;
    public final static int com_facebook_login_activity_progress_bar=2131558681;
    public final static int com_facebook_tooltip_bubble_view_bottom_pointer=2131558686;
    public final static int com_facebook_tooltip_bubble_view_text_body=2131558685;
    public final static int com_facebook_tooltip_bubble_view_top_pointer=2131558683;
    public final static int comment_view=2131558864;
    public final static int container=2131558541;
    public final static int content=2131558578;
    public final static int contentPanel=2131558503;
    public final static int copy_text=2131558945;
    public final static int current_marriage=2131558698;
    public final static int current_marriage_label=2131558697;
    public final static int current_work=2131558894;
    public final static int current_work_info=2131558720;
    public final static int current_work_label=2131558719;
    public final static int custom=2131558507;
    public final static int customPanel=2131558506;
    public final static int decor_content_parent=2131558516;
    public final static int default_activity_button=2131558495;
    public final static int degree=2131558829;
    public final static int degree_label=2131558828;
    public final static int delete_message=2131558946;
    public final static int dialog=2131558464;
    public final static int dialog_dismiss=2131558862;
    public final static int disableHome=2131558444;
    public final static int display_always=2131558485;
    public final static int divider=2131558679;
    public final static int drawer_layout=2131558572;
    public final static int dropdown=2131558465;
    public final static int dummy_view=2131558890;
    public final static int edit_dating_profile=2131558806;
    public final static int edit_item=2131558940;
    public final static int edit_profile=2131558805;
    public final static int edit_query=2131558520;
    public final static int edu_block=2131558721;
    public final static int edu_info=2131558725;
    public final static int edu_info_label=2131558724;
    public final static int edu_spinner=2131558723;
    public final static int edu_spinner_label=2131558722;
    public final static int emailLayout=2131558655;
    public final static int end=2131558452;
    public final static int end_padder=2131558908;
    public final static int et_comment=2131558581;
    public final static int et_email=2131558568;
    public final static int et_feedback_content=2131558767;
    public final static int et_first_name=2131558651;
    public final static int et_my_message=2131558554;
    public final static int et_password=2131558569;
    public final static int et_passwordAgain=2131558656;
    public final static int et_post_link=2131558559;
    public final static int et_post_text=2131558558;
    public final static int et_second_name=2131558652;
    public final static int expand_activities_button=2131558493;
    public final static int expanded_menu=2131558509;
    public final static int fb_publish_icon=2131558633;
    public final static int feature1=2131558626;
    public final static int feature2=2131558627;
    public final static int feature3=2131558628;
    public final static int financial_position=2131558712;
    public final static int financial_position_label=2131558711;
    public final static int first_block=2131558584;
    public final static int fl_no_avatar=2131558547;
    public final static int gridview=2131558565;
    public final static int groomes_rating_text=2131558786;
    public final static int hobby=2131558835;
    public final static int hobby_label=2131558834;
    public final static int home=2131558404;
    public final static int homeAsUp=2131558445;
    /**
     * The names hybrid, satellite and terrain, like normal and none, are plain ids here. Their
     * values are unrelated to any constants with similar names in other libraries.
     */
    public final static int hybrid=2131558456;
    public final static int icon=2131558497;
    public final static int icon_rating=2131558807;
    public final static int ifRoom=2131558461;
    public final static int image=2131558494;
    /**
     * imageView (2131558912) and imageview (2131558911) differ only by case. Java names are
     * case-sensitive and the two values are different, so mixing them up finds a different view or
     * none at all.
     */
    public final static int imageView=2131558912;
    public final static int imageView2=2131558843;
    public final static int imageView6=2131558782;
    public final static int imagesContainer=2131558932;
    public final static int imagesScrollView=2131558931;
    public final static int imageview=2131558911;
    public final static int info=2131558907;
    public final static int info_max=2131558708;
    public final static int info_max_rel=2131558740;
    public final static int info_max_rel_my=2131558736;
    public final static int info_min=2131558706;
    public final static int info_min_rel=2131558738;
    public final static int info_min_rel_my=2131558734;
    public final static int inline=2131558479;
    public final static int installButton=2131558629;
    public final static int invite_facebook=2131558860;
    public final static int invite_sms=2131558861;
    public final static int italic=2131558413;
    public final static int item_done=2131558951;
    public final static int item_touch_helper_previous_elevation=2131558405;
    public final static int iv_access=2131558553;
    public final static int iv_avatar=2131558548;
    public final static int iv_header_bg=2131558888;
    public final static int iv_image=2131558880;
    public final static int iv_image_test=2131558658;
    public final static int iv_main=2131558863;
    public final static int iv_match1=2131558770;
    public final static int iv_match2=2131558772;
    public final static int iv_match3=2131558774;
    public final static int iv_okbutton=2131558643;
    public final static int iv_post_photo=2131558562;
    public final static int iv_signin=2131558644;
    public final static int iv_vkbutton=2131558642;
    public final static int iv_wheel=2131558638;
    public final static int large=2131558487;
    public final static int last_message=2131558677;
    public final static int left=2131558482;
    public final static int left_drawer=2131558573;
    public final static int left_drawer_list_view=2131558574;
    public final static int light=2131558416;
    public final static int line1=2131558901;
    public final static int line3=2131558905;
    public final static int linkHost=2131558935;
    public final static int linkTitle=2131558934;
    public final static int link_block=2131558871;
    public final static int listMode=2131558442;
    public final static int list_item=2131558496;
    public final static int live_with=2131558710;
    public final static int live_with_label=2131558709;
    public final static int ll_comments_posts=2131558812;
    public final static int ll_dating_block=2131558809;
    public final static int ll_in_marriage_right_now=2131558696;
    public final static int ll_loading=2131558620;
    public final static int ll_no_matching_results=2131558794;
    public final static int ll_no_messages=2131558549;
    public final static int ll_profile_info_block=2131558815;
    public final static int ll_rating_block=2131558804;
    public final static int ll_ready_to_be_second=2131558702;
    public final static int ll_results=2131558663;
    public final static int ll_send_block=2131558552;
    public final static int ll_was_in_marriage=2131558699;
    public final static int ll_wrapper=2131558793;
    public final static int login=2131558570;
    public final static int login_button=2131558640;
    public final static int login_form=2131558567;
    public final static int lv_answers=2131558852;
    public final static int lv_comments=2131558580;
    public final static int lv_posts=2131558669;
    public final static int marriage_before=2131558701;
    public final static int matching_block=2131558768;
    public final static int matching_settings=2131558776;
    public final static int matching_settings_button=2131558778;
    public final static int media_actions=2131558899;
    public final static int medium=2131558417;
    public final static int men_block=2131558752;
    public final static int message_body=2131558672;
    public final static int message_container_from_me=2131558673;
    public final static int message_container_to_me=2131558671;
    public final static int messenger_send_button=2131558895;
    public final static int middle=2131558453;
    public final static int move_out=2131558714;
    public final static int move_out_label=2131558713;
    public final static int multiply=2131558467;
    public final static int my_dating_profile=2131558763;
    public final static int my_position_text=2131558846;
    public final static int my_religion_level=2131558735;
    public final static int my_religion_level_info=2131558733;
    public final static int name=2131558676;
    public final static int name_and_message=2131558674;
    public final static int name_avatar=2131558801;
    public final static int nationality=2131558819;
    public final static int navigation_promo_logo=2131558575;
    public final static int navigation_promo_second_title=2131558577;
    public final static int navigation_promo_small_title=2131558576;
    public final static int never=2131558462;
    public final static int never_display=2131558486;
    public final static int new_messages=2131558675;
    public final static int next=2131558937;
    public final static int none=2131558446;
    public final static int normal=2131558414;
    public final static int np_from=2131558798;
    public final static int np_to=2131558799;
    public final static int ok_publish_icon=2131558637;
    public final static int old_locations=2131558825;
    public final static int old_locations_label=2131558824;
    public final static int online=2131558892;
    public final static int open_graph=2131558472;
    public final static int page=2131558473;
    public final static int page_image=2131558909;
    public final static int pager=2131558662;
    public final static int parentPanel=2131558499;
    public final static int pb_city=2131558650;
    public final static int pb_loading=2131558563;
    public final static int pb_loading_messages=2131558550;
    public final static int pb_nationality=2131558647;
    public final static int pb_questions=2131558556;
    public final static int photo_image=2131558858;
    public final static int photos_main_info=2131558855;
    public final static int photos_secondary_info=2131558856;
    public final static int points=2131558913;
    public final static int postContentLayout=2131558929;
    public final static int postSettingsLayout=2131558936;
    public final static int profession=2131558831;
    public final static int profession_label=2131558830;
    public final static int profile=2131558947;
    public final static int profile_name=2131558802;
    public final static int progress=2131558857;
    public final static int progressBar=2131558923;
    public final static int progress_circular=2131558406;
    public final static int progress_horizontal=2131558407;
    public final static int promo_logo=2131558624;
    public final static int promo_second_title=2131558625;
    public final static int promo_small_title=2131558630;
    public final static int promo_title=2131558544;
    public final static int promocode_accept_text=2131558631;
    public final static int publish_icon=2131558667;
    public final static int question=2131558914;
    public final static int radio=2131558512;
    public final static int rating=2131558808;
    public final static int rating_text=2131558787;
    public final static int rating_title=2131558844;
    public final static int ready_to_be_second=2131558704;
    public final static int ready_to_be_second_label=2131558703;
    public final static int registration_pager=2131558557;
    /**
     * Used as the name stands. Its value is distinct like every other entry.
     */
    public final static int relat=2131558536;
    public final static int religion=2131558732;
    public final static int religion_doesntmatter=2131558606;
    public final static int religion_label=2131558731;
    public final static int religion_level=2131558739;
    public final static int religion_level_info=2131558737;
    public final static int rg_spouse_nationality=2131558611;
    public final static int rg_spouse_polygamy=2131558592;
    public final static int rg_spouse_ready_to_move_out=2131558599;
    public final static int rg_spouse_region=2131558614;
    public final static int rg_spouse_religion=2131558605;
    public final static int rg_spouse_religion_level=2131558608;
    public final static int rg_spouse_take_my_religion=2131558602;
    public final static int right=2131558483;
    public final static int rl_no_photos=2131558854;
    public final static int rl_text=2131558879;
    /**
     * The roboto_* names share the same id space as the view ids. They cannot be reused for
     * anything else without changing every reference.
     */
    public final static int roboto=2131558410;
    public final static int roboto_black=2131558420;
    public final static int roboto_black_italic=2131558421;
    public final static int roboto_bold=2131558422;
    public final static int roboto_bold_italic=2131558423;
    public final static int roboto_condensed=2131558411;
    public final static int roboto_condensed_bold=2131558424;
    public final static int roboto_condensed_bold_italic=2131558425;
    public final static int roboto_condensed_italic=2131558426;
    public final static int roboto_condensed_light=2131558427;
    public final static int roboto_condensed_light_italic=2131558428;
    public final static int roboto_condensed_regular=2131558429;
    public final static int roboto_italic=2131558430;
    public final static int roboto_light=2131558431;
    public final static int roboto_light_italic=2131558432;
    public final static int roboto_medium=2131558433;
    public final static int roboto_medium_italic=2131558434;
    public final static int roboto_regular=2131558435;
    public final static int roboto_slab=2131558412;
    public final static int roboto_slab_bold=2131558436;
    public final static int roboto_slab_light=2131558437;
    public final static int roboto_slab_regular=2131558438;
    public final static int roboto_slab_thin=2131558439;
    public final static int roboto_thin=2131558440;
    public final static int roboto_thin_italic=2131558441;
    public final static int rv_chat=2131558551;
    public final static int rv_main=2131558845;
    public final static int rv_matching_list=2131558623;
    public final static int rv_photo_gallery=2131558853;
    public final static int rv_posts=2131558765;
    public final static int satellite=2131558457;
    public final static int save=2131558539;
    public final static int school_college_info=2131558718;
    public final static int school_college_label=2131558717;
    public final static int screen=2131558468;
    public final static int scrollView=2131558504;
    public final static int scrollView2=2131558842;
    public final static int search_badge=2131558522;
    public final static int search_bar=2131558521;
    public final static int search_button=2131558523;
    public final static int search_close_btn=2131558528;
    public final static int search_edit_frame=2131558524;
    public final static int search_go_btn=2131558530;
    public final static int search_mag_icon=2131558525;
    public final static int search_plate=2131558526;
    public final static int search_src_text=2131558527;
    public final static int search_voice_btn=2131558531;
    public final static int second_block=2131558729;
    public final static int select_dialog_listview=2131558532;
    public final static int selected_overlay=2131558859;
    public final static int sendButton=2131558928;
    public final static int sendButtonLayout=2131558926;
    public final static int sendProgress=2131558927;
    public final static int send_message=2131558950;
    public final static int send_message_view=2131558891;
    /**
     * Used as the name stands. Its value is distinct like every other entry.
     */
    public final static int shapka=2131558887;
    public final static int shareText=2131558930;
    public final static int shortcut=2131558511;
    public final static int showCustom=2131558447;
    public final static int showHome=2131558448;
    public final static int showTitle=2131558449;
    public final static int signup_form=2131558645;
    public final static int skip=2131558545;
    public final static int small=2131558488;
    public final static int social_share=2131558877;
    public final static int social_status=2131558833;
    public final static int social_status_label=2131558832;
    public final static int spinner_country=2131558800;
    public final static int spinner_data=2131558851;
    public final static int spinner_gender=2131558654;
    public final static int spinner_height=2131558693;
    public final static int spinner_religion=2131558648;
    public final static int split_action_bar=2131558408;
    public final static int spouse_country=2131558744;
    public final static int spouse_culture_level=2131558746;
    public final static int spouse_culture_level_label=2131558745;
    public final static int spouse_edu_men=2131558751;
    public final static int spouse_edu_men_label=2131558750;
    public final static int spouse_edu_women=2131558756;
    public final static int spouse_edu_women_label=2131558755;
    public final static int spouse_future=2131558730;
    public final static int spouse_height=2131558762;
    public final static int spouse_height_info=2131558761;
    public final static int spouse_kids=2131558758;
    public final static int spouse_kids_label=2131558757;
    public final static int spouse_marriage=2131558760;
    public final static int spouse_marriage_info=2131558759;
    public final static int spouse_nationality=2131558742;
    public final static int spouse_nationality_label=2131558741;
    public final static int spouse_welfare_men=2131558749;
    public final static int spouse_welfare_men_label=2131558748;
    public final static int spouse_welfare_women=2131558754;
    public final static int spouse_welfare_women_label=2131558753;
    /**
     * src_atop, src_in, src_over, multiply and screen are id constants like the rest. Their values
     * say nothing about any blending or tint mode.
     */
    public final static int src_atop=2131558469;
    public final static int src_in=2131558470;
    public final static int src_over=2131558471;
    public final static int standard=2131558477;
    public final static int status_bar_latest_event_content=2131558898;
    public final static int sticky_header_newpost=2131558766;
    public final static int submit_area=2131558529;
    public final static int tabMode=2131558443;
    public final static int take_spouse_religion=2131558716;
    public final static int take_spouse_religion_label=2131558715;
    public final static int terrain=2131558458;
    public final static int test_count_text=2131558789;
    public final static int text=2131558906;
    /**
     * text1 (2131558691) and text2 (2131558904) are far apart. There is no numeric order between
     * numbered names.
     */
    public final static int text1=2131558691;
    public final static int text2=2131558904;
    public final static int textSpacerNoButtons=2131558505;
    public final static int textView=2131558777;
    public final static int textView2=2131558921;
    public final static int textView5=2131558769;
    public final static int textView6=2131558780;
    public final static int textView9=2131558783;
    public final static int thin=2131558418;
    public final static int time=2131558902;
    public final static int title=2131558498;
    public final static int title_template=2131558501;
    public final static int toggle_photo=2131558764;
    public final static int top=2131558480;
    public final static int topBarLayout=2131558925;
    public final static int topPanel=2131558500;
    public final static int tv_access_dialog_status=2131558533;
    public final static int tv_activate_premium=2131558622;
    public final static int tv_age=2131558586;
    public final static int tv_age_nationality=2131558817;
    public final static int tv_age_search=2131558849;
    public final static int tv_age_spinner_label=2131558585;
    public final static int tv_age_spinner_label_search=2131558848;
    public final static int tv_begin_test=2131558882;
    public final static int tv_city_id=2131558884;
    public final static int tv_city_name=2131558883;
    public final static int tv_comment_author=2131558865;
    public final static int tv_comment_date=2131558867;
    public final static int tv_comment_text=2131558866;
    public final static int tv_comments=2131558814;
    public final static int tv_comments_count=2131558878;
    public final static int tv_date_of_birth=2131558653;
    public final static int tv_dating_album=2131558811;
    public final static int tv_dating_form=2131558839;
    public final static int tv_dating_profile=2131558810;
    public final static int tv_done=2131558797;
    public final static int tv_gender=2131558818;
    public final static int tv_general_information=2131558838;
    public final static int tv_height=2131558588;
    public final static int tv_height_spinner_label=2131558587;
    public final static int tv_match1=2131558771;
    public final static int tv_match2=2131558773;
    public final static int tv_match3=2131558775;
    public final static int tv_matching_label=2131558790;
    public final static int tv_my_photos=2131558841;
    public final static int tv_nationality_in_country=2131558889;
    public final static int tv_no_avatar=2131558546;
    public final static int tv_no_photos=2131558670;
    public final static int tv_no_results_header=2131558619;
    public final static int tv_no_results_info=2131558795;
    public final static int tv_post_author_and_date=2131558873;
    public final static int tv_post_info=2131558915;
    public final static int tv_post_link=2131558872;
    public final static int tv_post_rating=2131558875;
    public final static int tv_post_read_more=2131558870;
    public final static int tv_post_text=2131558869;
    public final static int tv_posts=2131558813;
    public final static int tv_result_count=2131558665;
    public final static int tv_result_text=2131558664;
    public final static int tv_score=2131558881;
    public final static int tv_spinner_item=2131558910;
    public final static int tv_spouse_country_label=2131558743;
    public final static int tv_spouse_education_label=2131558616;
    public final static int tv_spouse_information=2131558840;
    public final static int tv_spouse_kids_label=2131558589;
    public final static int tv_spouse_lives_with=2131558594;
    public final static int tv_spouse_nationality_label=2131558610;
    public final static int tv_spouse_polygamy_label=2131558591;
    public final static int tv_spouse_ready_to_move_out_label=2131558598;
    public final static int tv_spouse_region_label=2131558613;
    public final static int tv_spouse_religion_label=2131558604;
    public final static int tv_spouse_religion_level_label=2131558607;
    public final static int tv_spouse_take_my_religion_label=2131558601;
    public final static int tv_spouse_welfare=2131558596;
    public final static int tv_stats_block_count=2131558917;
    public final static int tv_stats_block_nationality=2131558916;
    public final static int tv_stats_block_on_dalderel=2131558918;
    public final static int tv_subtitle=2131558660;
    public final static int tv_timer_text=2131558792;
    public final static int tv_title=2131558659;
    public final static int tv_total_dating_count=2131558639;
    public final static int ultra_bold=2131558419;
    public final static int unknown=2131558474;
    public final static int up=2131558409;
    public final static int useLogo=2131558450;
    public final static int v_age_nationality_title=2131558816;
    /**
     * vekil_input (2131558538) sits one above add_vekil_text (2131558537). Treat this as a
     * coincidence, as described for the label pairs.
     */
    public final static int vekil_input=2131558538;
    public final static int video_item_image=2131558885;
    public final static int video_item_label=2131558886;
    public final static int viewFlipper=2131558657;
    public final static int vk_publish_icon=2131558635;
    public final static int was_in_marriage_label=2131558700;
    /**
     * webView (2131558579) and webview (2131558566) are two different ids that differ only in
     * case. A lookup with the wrong one returns a different view, or null if that view is not in
     * the hierarchy.
     */
    public final static int webView=2131558579;
    public final static int webview=2131558566;
    public final static int withText=2131558463;
    public final static int women_block=2131558747;
    public final static int work_info=2131558727;
    public final static int work_info_label=2131558726;
    public final static int wrap_content=2131558466;
}
