package unnamed;

/**
 * The type View ids.
 */
public final class ViewIds {
    /**
     * The constant accelerate.
     */
    public static final int accelerate = 2131230738;
    /**
     * The constant accessibility_action_clickable_span.
     */
    public static final int accessibility_action_clickable_span = 2131230739;
    /**
     * The constant accessibility_custom_action_0.
     */
    public static final int accessibility_custom_action_0 = 2131230740;
    /**
     * The constant accessibility_custom_action_1.
     */
    public static final int accessibility_custom_action_1 = 2131230741;
    /**
     * The constant accessibility_custom_action_2.
     */
    public static final int accessibility_custom_action_2 = 2131230752;
    /**
     * The constant accessibility_custom_action_3.
     */
    public static final int accessibility_custom_action_3 = 2131230763;
    /**
     * The constant accessibility_custom_action_4.
     */
    public static final int accessibility_custom_action_4 = 2131230766;
    /**
     * The constant accessibility_custom_action_5.
     */
    public static final int accessibility_custom_action_5 = 2131230767;
    /**
     * The constant accessibility_custom_action_6.
     */
    public static final int accessibility_custom_action_6 = 2131230768;
    /**
     * The constant accessibility_custom_action_7.
     */
    public static final int accessibility_custom_action_7 = 2131230769;
    /**
     * The constant accessibility_custom_action_8.
     */
    public static final int accessibility_custom_action_8 = 2131230770;
    /**
     * The constant accessibility_custom_action_9.
     */
    public static final int accessibility_custom_action_9 = 2131230771;
    /**
     * The constant accessibility_custom_action_10.
     */
    public static final int accessibility_custom_action_10 = 2131230742;
    /**
     * The constant accessibility_custom_action_11.
     */
    public static final int accessibility_custom_action_11 = 2131230743;
    /**
     * The constant accessibility_custom_action_12.
     */
    public static final int accessibility_custom_action_12 = 2131230744;
    /**
     * The constant accessibility_custom_action_13.
     */
    public static final int accessibility_custom_action_13 = 2131230745;
    /**
     * The constant accessibility_custom_action_14.
     */
    public static final int accessibility_custom_action_14 = 2131230746;
    /**
     * The constant accessibility_custom_action_15.
     */
    public static final int accessibility_custom_action_15 = 2131230747;
    /**
     * The constant accessibility_custom_action_16.
     */
    public static final int accessibility_custom_action_16 = 2131230748;
    /**
     * The constant accessibility_custom_action_17.
     */
    public static final int accessibility_custom_action_17 = 2131230749;
    /**
     * The constant accessibility_custom_action_18.
     */
    public static final int accessibility_custom_action_18 = 2131230750;
    /**
     * The constant accessibility_custom_action_19.
     */
    public static final int accessibility_custom_action_19 = 2131230751;
    /**
     * The constant accessibility_custom_action_20.
     */
    public static final int accessibility_custom_action_20 = 2131230753;
    /**
     * The constant accessibility_custom_action_21.
     */
    public static final int accessibility_custom_action_21 = 2131230754;
    /**
     * The constant accessibility_custom_action_22.
     */
    public static final int accessibility_custom_action_22 = 2131230755;
    /**
     * The constant accessibility_custom_action_23.
     */
    public static final int accessibility_custom_action_23 = 2131230756;
    /**
     * The constant accessibility_custom_action_24.
     */
    public static final int accessibility_custom_action_24 = 2131230757;
    /**
     * The constant accessibility_custom_action_25.
     */
    public static final int accessibility_custom_action_25 = 2131230758;
    /**
     * The constant accessibility_custom_action_26.
     */
    public static final int accessibility_custom_action_26 = 2131230759;
    /**
     * The constant accessibility_custom_action_27.
     */
    public static final int accessibility_custom_action_27 = 2131230760;
    /**
     * The constant accessibility_custom_action_28.
     */
    public static final int accessibility_custom_action_28 = 2131230761;
    /**
     * The constant accessibility_custom_action_29.
     */
    public static final int accessibility_custom_action_29 = 2131230762;
    /**
     * The constant accessibility_custom_action_30.
     */
    public static final int accessibility_custom_action_30 = 2131230764;
    /**
     * The constant accessibility_custom_action_31.
     */
    public static final int accessibility_custom_action_31 = 2131230765;
    /**
     * The constant action.
     */
    public static final int action = 2131230772;
    /**
     * The constant action0.
     */
    public static final int action0 = 2131230773;
    /**
     * The constant action_bar.
     */
    public static final int action_bar = 2131230774;
    /**
     * The constant action_bar_activity_content.
     */
    public static final int action_bar_activity_content = 2131230775;
    /**
     * The constant action_bar_container.
     */
    public static final int action_bar_container = 2131230776;
    /**
     * The constant action_bar_root.
     */
    public static final int action_bar_root = 2131230777;
    /**
     * The constant action_bar_spinner.
     */
    public static final int action_bar_spinner = 2131230778;
    /**
     * The constant action_bar_subtitle.
     */
    public static final int action_bar_subtitle = 2131230779;
    /**
     * The constant action_bar_title.
     */
    public static final int action_bar_title = 2131230780;
    /**
     * The constant action_container.
     */
    public static final int action_container = 2131230781;
    /**
     * The constant action_context_bar.
     */
    public static final int action_context_bar = 2131230782;
    /**
     * The constant action_divider.
     */
    public static final int action_divider = 2131230783;
    /**
     * The constant action_image.
     */
    public static final int action_image = 2131230784;
    /**
     * The constant action_menu_divider.
     */
    public static final int action_menu_divider = 2131230785;
    /**
     * The constant action_menu_presenter.
     */
    public static final int action_menu_presenter = 2131230786;
    /**
     * The constant action_mode_bar.
     */
    public static final int action_mode_bar = 2131230787;
    /**
     * The constant action_mode_bar_stub.
     */
    public static final int action_mode_bar_stub = 2131230788;
    /**
     * The constant action_mode_close_button.
     */
    public static final int action_mode_close_button = 2131230789;
    /**
     * The constant action_text.
     */
    public static final int action_text = 2131230790;
    /**
     * The constant actionbarLayoutId.
     */
    public static final int actionbarLayoutId = 2131230791;
    /**
     * The constant actions.
     */
    public static final int actions = 2131230792;
    /**
     * The constant activity_chooser_view_content.
     */
    public static final int activity_chooser_view_content = 2131230793;
    /**
     * The constant add.
     */
    public static final int add = 2131230794;
    /**
     * The constant address.
     */
    public static final int address = 2131230795;
    /**
     * The constant album_button.
     */
    public static final int album_button = 2131230796;
    /**
     * The constant alertTitle.
     */
    public static final int alertTitle = 2131230797;
    /**
     * The constant aligned.
     */
    public static final int aligned = 2131230798;
    /**
     * The constant alive_type_tv.
     */
    public static final int alive_type_tv = 2131230799;
    /**
     * The constant all.
     */
    public static final int all = 2131230800;
    /**
     * The constant allsize_textview.
     */
    public static final int allsize_textview = 2131230801;
    /**
     * The Alt.
     */
    public static final int ALT = 2131230720;
    /**
     * The constant always.
     */
    public static final int always = 2131230802;
    /**
     * The Amap.
     */
    public static final int amap = 2131230803;
    /**
     * The constant animateToEnd.
     */
    public static final int animateToEnd = 2131230804;
    /**
     * The constant animateToStart.
     */
    public static final int animateToStart = 2131230805;
    /**
     * The constant appsize_textview.
     */
    public static final int appsize_textview = 2131230807;
    /**
     * The constant app_bar.
     */
    public static final int app_bar = 2131230806;
    /**
     * The constant asConfigured.
     */
    public static final int asConfigured = 2131230808;
    /**
     * The constant async.
     */
    public static final int async = 2131230809;
    /**
     * The Author car.
     */
    public static final int author_car = 2131230810;
    /**
     * The Author name.
     */
    public static final int author_name = 2131230811;
    /**
     * The constant authour_head.
     */
    public static final int authour_head = 2131230812;
    /**
     * The constant auto.
     */
    public static final int auto = 2131230813;
    /**
     * The constant autoComplete.
     */
    public static final int autoComplete = 2131230814;
    /**
     * The constant autoCompleteToEnd.
     */
    public static final int autoCompleteToEnd = 2131230815;
    /**
     * The constant autoCompleteToStart.
     */
    public static final int autoCompleteToStart = 2131230816;
    /**
     * The constant auto_focus.
     */
    public static final int auto_focus = 2131230817;
    /**
     * The Avatar.
     */
    public static final int avatar = 2131230818;
    /**
     * The constant back.
     */
    public static final int back = 2131230819;
    /**
     * The Banner.
     */
    public static final int banner = 2131230820;
    /**
     * The constant banner_body.
     */
    public static final int banner_body = 2131230821;
    /**
     * The constant banner_content_root.
     */
    public static final int banner_content_root = 2131230822;
    /**
     * The constant banner_image.
     */
    public static final int banner_image = 2131230823;
    /**
     * The constant banner_image_only.
     */
    public static final int banner_image_only = 2131230824;
    /**
     * The constant banner_root.
     */
    public static final int banner_root = 2131230825;
    /**
     * The constant banner_text_container.
     */
    public static final int banner_text_container = 2131230826;
    /**
     * The constant banner_title.
     */
    public static final int banner_title = 2131230827;
    /**
     * The constant bar_bottom.
     */
    public static final int bar_bottom = 2131230828;
    /**
     * The constant barrier.
     */
    public static final int barrier = 2131230829;
    /**
     * The constant baseline.
     */
    public static final int baseline = 2131230830;
    /**
     * The constant beginOnFirstDraw.
     */
    public static final int beginOnFirstDraw = 2131230831;
    /**
     * The constant beginning.
     */
    public static final int beginning = 2131230832;
    /**
     * The Bg img.
     */
    public static final int bg_img = 2131230833;
    /**
     * The constant blocking.
     */
    public static final int blocking = 2131230834;
    /**
     * The constant bottom.
     */
    public static final int bottom = 2131230835;
    /**
     * The Bottom container.
     */
    public static final int bottom_container = 2131230836;
    /**
     * The Bottom end.
     */
    public static final int BOTTOM_END = 2131230721;
    /**
     * The Bottom progress.
     */
    public static final int bottom_progress = 2131230837;
    /**
     * The Bottom start.
     */
    public static final int BOTTOM_START = 2131230722;
    /**
     * The Bottomhead.
     */
    public static final int bottomhead = 2131230838;
    /**
     * The constant bounce.
     */
    public static final int bounce = 2131230839;
    /**
     * The Btck.
     */
    public static final int btck = 2131230840;
    /**
     * The Btn container.
     */
    public static final int btnContainer = 2131230841;
    /**
     * The Btn more.
     */
    public static final int btnMore = 2131230842;
    /**
     * The Btn answer call.
     */
    public static final int btn_answer_call = 2131230843;
    /**
     * The Btn file.
     */
    public static final int btn_file = 2131230844;
    /**
     * The Btn hangup call.
     */
    public static final int btn_hangup_call = 2131230845;
    /**
     * The Btn location.
     */
    public static final int btn_location = 2131230846;
    /**
     * The Btn neg.
     */
    public static final int btn_neg = 2131230847;
    /**
     * The Btn picture.
     */
    public static final int btn_picture = 2131230848;
    /**
     * The Btn pos.
     */
    public static final int btn_pos = 2131230849;
    /**
     * The Btn refuse call.
     */
    public static final int btn_refuse_call = 2131230850;
    /**
     * The Btn take picture.
     */
    public static final int btn_take_picture = 2131230851;
    /**
     * The Btn video.
     */
    public static final int btn_video = 2131230852;
    /**
     * The Btn voice call.
     */
    public static final int btn_voice_call = 2131230853;
    /**
     * The Button 1.
     */
    public static final int button1 = 2131230854;
    /**
     * The Button 1 content.
     */
    public static final int button1_content = 2131230855;
    /**
     * The Button 2.
     */
    public static final int button2 = 2131230856;
    /**
     * The Button 3.
     */
    public static final int button3 = 2131230857;
    /**
     * The Button 4.
     */
    public static final int button4 = 2131230858;
    /**
     * The Button panel.
     */
    public static final int buttonPanel = 2131230859;
    /**
     * The Button press to speak.
     */
    public static final int buttonPressToSpeak = 2131230860;
    /**
     * The Button send.
     */
    public static final int buttonSend = 2131230861;
    /**
     * The Button set mode keyboard.
     */
    public static final int buttonSetModeKeyboard = 2131230862;
    /**
     * The Button set mode voice.
     */
    public static final int buttonSetModeVoice = 2131230863;
    /**
     * The Button content.
     */
    public static final int button_content = 2131230864;
    /**
     * The constant cache_measures.
     */
    public static final int cache_measures = 2131230865;
    /**
     * The Calendar list.
     */
    public static final int calendarList = 2131230866;
    /**
     * The Camera view.
     */
    public static final int camera_view = 2131230867;
    /**
     * The constant cancel_action.
     */
    public static final int cancel_action = 2131230868;
    /**
     * The Cancel bg.
     */
    public static final int cancel_bg = 2131230869;
    /**
     * The Cancel button.
     */
    public static final int cancel_button = 2131230870;
    /**
     * The Cancel imageview.
     */
    public static final int cancel_imageview = 2131230871;
    /**
     * The Car 1.
     */
    public static final int car1 = 2131230872;
    /**
     * The Car 2.
     */
    public static final int car2 = 2131230873;
    /**
     * The Car 3.
     */
    public static final int car3 = 2131230874;
    /**
     * The Cardview.
     */
    public static final int cardview = 2131230875;
    /**
     * The Carname.
     */
    public static final int carname = 2131230876;
    /**
     * The Cb id.
     */
    public static final int cb_id = 2131230877;
    /**
     * The Center.
     */
    public static final int center = 2131230878;
    /**
     * The Center bottom.
     */
    public static final int centerBottom = 2131230879;
    /**
     * The Center top.
     */
    public static final int centerTop = 2131230880;
    /**
     * The Center horizontal.
     */
    public static final int center_horizontal = 2131230881;
    /**
     * The Center vertical.
     */
    public static final int center_vertical = 2131230882;
    /**
     * The constant chain.
     */
    public static final int chain = 2131230883;
    /**
     * The constant chains.
     */
    public static final int chains = 2131230884;
    /**
     * The Checkbox.
     */
    public static final int checkbox = 2131230885;
    /**
     * The constant checked.
     */
    public static final int checked = 2131230886;
    /**
     * The Chip.
     */
    public static final int chip = 2131230887;
    /**
     * The Chip 1.
     */
    public static final int chip1 = 2131230888;
    /**
     * The Chip 2.
     */
    public static final int chip2 = 2131230889;
    /**
     * The Chip 3.
     */
    public static final int chip3 = 2131230890;
    /**
     * The Chip group.
     */
    public static final int chip_group = 2131230891;
    /**
     * The Chronometer.
     */
    public static final int chronometer = 2131230892;
    /**
     * The City.
     */
    public static final int city = 2131230893;
    /**
     * The Cityr cancel.
     */
    public static final int cityr_cancel = 2131230894;
    /**
     * The Cityr complete.
     */
    public static final int cityr_complete = 2131230895;
    /**
     * The Cityr text.
     */
    public static final int cityr_text = 2131230896;
    /**
     * The Ck address.
     */
    public static final int ck_address = 2131230897;
    /**
     * The Ck alipay.
     */
    public static final int ck_alipay = 2131230898;
    /**
     * The Ck bx.
     */
    public static final int ck_bx = 2131230899;
    /**
     * The Ck phone.
     */
    public static final int ck_phone = 2131230900;
    /**
     * The Ck weixin.
     */
    public static final int ck_weixin = 2131230901;
    /**
     * The Ck xy.
     */
    public static final int ck_xy = 2131230902;
    /**
     * The Ck xyview.
     */
    public static final int ck_xyview = 2131230903;
    /**
     * The Cl address.
     */
    public static final int cl_address = 2131230904;
    /**
     * The Cl bottom.
     */
    public static final int cl_bottom = 2131230905;
    /**
     * The Cl bx.
     */
    public static final int cl_bx = 2131230906;
    /**
     * The Cl day.
     */
    public static final int cl_day = 2131230907;
    /**
     * The Cl end.
     */
    public static final int cl_end = 2131230908;
    /**
     * The Cl faild.
     */
    public static final int cl_faild = 2131230909;
    /**
     * The Cl friend.
     */
    public static final int cl_friend = 2131230910;
    /**
     * The Cl ghm.
     */
    public static final int cl_ghm = 2131230911;
    /**
     * The Cl goods.
     */
    public static final int cl_goods = 2131230912;
    /**
     * The Cl haed.
     */
    public static final int cl_haed = 2131230913;
    /**
     * The Cl hdxq.
     */
    public static final int cl_hdxq = 2131230914;
    /**
     * The Cl js.
     */
    public static final int cl_js = 2131230915;
    /**
     * The Cl jszxx.
     */
    public static final int cl_jszxx = 2131230916;
    /**
     * The Cl lc.
     */
    public static final int cl_lc = 2131230917;
    /**
     * The Cl like.
     */
    public static final int cl_like = 2131230918;
    /**
     * The Cl main.
     */
    public static final int cl_main = 2131230919;
    /**
     * The Cl middle.
     */
    public static final int cl_middle = 2131230920;
    /**
     * The Cl my.
     */
    public static final int cl_my = 2131230921;
    /**
     * The Cl paihang.
     */
    public static final int cl_paihang = 2131230922;
    /**
     * The Cl pjsd.
     */
    public static final int cl_pjsd = 2131230923;
    /**
     * The Cl rlsb.
     */
    public static final int cl_rlsb = 2131230924;
    /**
     * The Cl search.
     */
    public static final int cl_search = 2131230925;
    /**
     * The Cl smrz.
     */
    public static final int cl_smrz = 2131230926;
    /**
     * The Cl start.
     */
    public static final int cl_start = 2131230927;
    /**
     * The Cl status.
     */
    public static final int cl_status = 2131230928;
    /**
     * The Cl szfm.
     */
    public static final int cl_szfm = 2131230929;
    /**
     * The Cl szzm.
     */
    public static final int cl_szzm = 2131230930;
    /**
     * The Cl time.
     */
    public static final int cl_time = 2131230931;
    /**
     * The Cl top.
     */
    public static final int cl_top = 2131230932;
    /**
     * The Cl tslk.
     */
    public static final int cl_tslk = 2131230933;
    /**
     * The Cl update.
     */
    public static final int cl_update = 2131230934;
    /**
     * The Cl xsxx.
     */
    public static final int cl_xsxx = 2131230935;
    /**
     * The Cl xy.
     */
    public static final int cl_xy = 2131230936;
    /**
     * The Cl yyzz.
     */
    public static final int cl_yyzz = 2131230937;
    /**
     * The Cl zm.
     */
    public static final int cl_zm = 2131230938;
    /**
     * The Clear text.
     */
    public static final int clear_text = 2131230939;
    /**
     * The Clip horizontal.
     */
    public static final int clip_horizontal = 2131230940;
    /**
     * The Clip vertical.
     */
    public static final int clip_vertical = 2131230941;
    /**
     * The Close button.
     */
    public static final int close_button = 2131230942;
    /**
     * The Closed.
     */
    public static final int closed = 2131230943;
    /**
     * The constant collapseActionView.
     */
    public static final int collapseActionView = 2131230944;
    /**
     * The Column.
     */
    public static final int column = 2131230945;
    /**
     * The Column reverse.
     */
    public static final int column_reverse = 2131230946;
    /**
     * The Company.
     */
    public static final int company = 2131230947;
    /**
     * The Complete.
     */
    public static final int complete = 2131230948;
    /**
     * The Complete container.
     */
    public static final int complete_container = 2131230949;
    /**
     * The Confirm button.
     */
    public static final int confirm_button = 2131230950;
    /**
     * The Confirm result container.
     */
    public static final int confirm_result_container = 2131230951;
    /**
     * The Container.
     */
    public static final int container = 2131230952;
    /**
     * The Container voice call.
     */
    public static final int container_voice_call = 2131230953;
    /**
     * The Content.
     */
    public static final int content = 2131230954;
    /**
     * The Content layout.
     */
    public static final int content_layout = 2131230956;
    /**
     * The Content panel.
     */
    public static final int contentPanel = 2131230955;
    /**
     * The Content text.
     */
    public static final int content_text = 2131230957;
    /**
     * The Content textview.
     */
    public static final int content_textview = 2131230958;
    /**
     * The Coordinator.
     */
    public static final int coordinator = 2131230959;
    /**
     * The Cos.
     */
    public static final int cos = 2131230960;
    /**
     * The Crop container.
     */
    public static final int crop_container = 2131230961;
    /**
     * The Crop mask view.
     */
    public static final int crop_mask_view = 2131230962;
    /**
     * The Crop view.
     */
    public static final int crop_view = 2131230963;
    /**
     * The Crop view container.
     */
    public static final int crop_view_container = 2131230964;
    /**
     * The Curr time.
     */
    public static final int curr_time = 2131230965;
    /**
     * The Ctrl.
     */
    public static final int CTRL = 2131230723;
    /**
     * The Custom.
     */
    public static final int custom = 2131230966;
    /**
     * The Custom panel.
     */
    public static final int customPanel = 2131230967;
    /**
     * The Customview join team.
     */
    public static final int customview_join_team = 2131230968;
    /**
     * The Customview share carcircle.
     */
    public static final int customview_share_carcircle = 2131230969;
    /**
     * The Customview share dynamic.
     */
    public static final int customview_share_dynamic = 2131230970;
    /**
     * The Customview share fleet.
     */
    public static final int customview_share_fleet = 2131230971;
    /**
     * The Customview share moyou.
     */
    public static final int customview_share_moyou = 2131230972;
    /**
     * The Customview share video.
     */
    public static final int customview_share_video = 2131230973;
    /**
     * The Cut.
     */
    public static final int cut = 2131230974;
    /**
     * The Date picker actions.
     */
    public static final int date_picker_actions = 2131230975;
    /**
     * The Day.
     */
    public static final int day = 2131230976;
    /**
     * The constant decelerate.
     */
    public static final int decelerate = 2131230977;
    /**
     * The constant decelerateAndComplete.
     */
    public static final int decelerateAndComplete = 2131230978;
    /**
     * The constant decode.
     */
    public static final int decode = 2131230979;
    /**
     * The constant decode_failed.
     */
    public static final int decode_failed = 2131230980;
    /**
     * The constant decode_succeeded.
     */
    public static final int decode_succeeded = 2131230981;
    /**
     * The Decor content parent.
     */
    public static final int decor_content_parent = 2131230982;
    /**
     * The Default activity button.
     */
    public static final int default_activity_button = 2131230983;
    /**
     * The Delta relative.
     */
    public static final int deltaRelative = 2131230984;
    /**
     * The Dependency ordering.
     */
    public static final int dependency_ordering = 2131230985;
    /**
     * The Design bottom sheet.
     */
    public static final int design_bottom_sheet = 2131230986;
    /**
     * The Design menu item action area.
     */
    public static final int design_menu_item_action_area = 2131230987;
    /**
     * The Design menu item action area stub.
     */
    public static final int design_menu_item_action_area_stub = 2131230988;
    /**
     * The Design menu item text.
     */
    public static final int design_menu_item_text = 2131230989;
    /**
     * The Design navigation view.
     */
    public static final int design_navigation_view = 2131230990;
    /**
     * The Dialog button.
     */
    public static final int dialog_button = 2131230991;
    /**
     * The Dimensions.
     */
    public static final int dimensions = 2131230992;
    /**
     * The Direct.
     */
    public static final int direct = 2131230993;
    /**
     * The constant disableHome.
     */
    public static final int disableHome = 2131230994;
    /**
     * The Disable post scroll.
     */
    public static final int disablePostScroll = 2131230995;
    /**
     * The Disable scroll.
     */
    public static final int disableScroll = 2131230996;
    /**
     * The constant disabled.
     */
    public static final int disabled = 2131230997;
    /**
     * The Display image view.
     */
    public static final int display_image_view = 2131230998;
    /**
     * The Distance.
     */
    public static final int distance = 2131230999;
    /**
     * The Divider.
     */
    public static final int divider = 2131231000;
    /**
     * The Download info progress.
     */
    public static final int download_info_progress = 2131231001;
    /**
     * The constant dragDown.
     */
    public static final int dragDown = 2131231002;
    /**
     * The constant dragEnd.
     */
    public static final int dragEnd = 2131231003;
    /**
     * The constant dragLeft.
     */
    public static final int dragLeft = 2131231004;
    /**
     * The constant dragRight.
     */
    public static final int dragRight = 2131231005;
    /**
     * The constant dragStart.
     */
    public static final int dragStart = 2131231006;
    /**
     * The constant dragUp.
     */
    public static final int dragUp = 2131231007;
    /**
     * The Dropdown menu.
     */
    public static final int dropdown_menu = 2131231008;
    /**
     * The constant easeIn.
     */
    public static final int easeIn = 2131231009;
    /**
     * The constant easeInOut.
     */
    public static final int easeInOut = 2131231010;
    /**
     * The constant easeOut.
     */
    public static final int easeOut = 2131231011;
    /**
     * The Easylayoutscroll.
     */
    public static final int easylayoutscroll = 2131231012;
    /**
     * The Edit content.
     */
    public static final int edit_content = 2131231013;
    /**
     * The Edit query.
     */
    public static final int edit_query = 2131231014;
    /**
     * The Edittext layout.
     */
    public static final int edittext_layout = 2131231015;
    /**
     * The Em bigview text view.
     */
    public static final int em_bigview_TextView = 2131231016;
    /**
     * The Em bigview image view.
     */
    public static final int em_bigview_imageView = 2131231017;
    /**
     * The Em notification content.
     */
    public static final int em_notification_content = 2131231018;
    /**
     * The Em notification date.
     */
    public static final int em_notification_date = 2131231019;
    /**
     * The Em notification icon.
     */
    public static final int em_notification_icon = 2131231020;
    /**
     * The Em notification style.
     */
    public static final int em_notification_style = 2131231021;
    /**
     * The Em notification title.
     */
    public static final int em_notification_title = 2131231022;
    /**
     * The Emoji icon container.
     */
    public static final int emojiIconContainer = 2131231023;
    /**
     * The Enable service text.
     */
    public static final int enable_service_text = 2131231024;
    /**
     * The Enabled.
     */
    public static final int enabled = 2131231025;
    /**
     * The End.
     */
    public static final int end = 2131231026;
    /**
     * The End padder.
     */
    public static final int end_padder = 2131231027;
    /**
     * The constant enterAlways.
     */
    public static final int enterAlways = 2131231028;
    /**
     * The constant enterAlwaysCollapsed.
     */
    public static final int enterAlwaysCollapsed = 2131231029;
    /**
     * The Et code.
     */
    public static final int et_code = 2131231030;
    /**
     * The Et content.
     */
    public static final int et_content = 2131231031;
    /**
     * The Et desc.
     */
    public static final int et_desc = 2131231032;
    /**
     * The Et keyword.
     */
    public static final int et_keyword = 2131231033;
    /**
     * The Et phone.
     */
    public static final int et_phone = 2131231034;
    /**
     * The Et send.
     */
    public static final int et_send = 2131231035;
    /**
     * The Et title.
     */
    public static final int et_title = 2131231036;
    /**
     * The Eton placeholder.
     */
    public static final int eton_placeholder = 2131231037;
    /**
     * The constant exitUntilCollapsed.
     */
    public static final int exitUntilCollapsed = 2131231038;
    /**
     * The Expand activities button.
     */
    public static final int expand_activities_button = 2131231039;
    /**
     * The Expanded menu.
     */
    public static final int expanded_menu = 2131231040;
    /**
     * The Expression viewpager.
     */
    public static final int expressionViewpager = 2131231041;
    /**
     * The F content.
     */
    public static final int f_content = 2131231042;
    /**
     * The constant fade.
     */
    public static final int fade = 2131231043;
    /**
     * The Figer.
     */
    public static final int figer = 2131231044;
    /**
     * The constant fill.
     */
    public static final int fill = 2131231045;
    /**
     * The constant fill_horizontal.
     */
    public static final int fill_horizontal = 2131231046;
    /**
     * The constant fill_vertical.
     */
    public static final int fill_vertical = 2131231047;
    /**
     * The constant filled.
     */
    public static final int filled = 2131231048;
    /**
     * The First letter.
     */
    public static final int firstLetter = 2131231049;
    /**
     * The constant fitToContents.
     */
    public static final int fitToContents = 2131231050;
    /**
     * The constant fixed.
     */
    public static final int fixed = 2131231051;
    /**
     * The Fl video.
     */
    public static final int flVideo = 2131231052;
    /**
     * The Fl layout.
     */
    public static final int fl_layout = 2131231053;
    /**
     * The Fl my container.
     */
    public static final int fl_my_container = 2131231054;
    /**
     * The Fl zxing container.
     */
    public static final int fl_zxing_container = 2131231055;
    /**
     * The constant flex_end.
     */
    public static final int flex_end = 2131231056;
    /**
     * The constant flex_start.
     */
    public static final int flex_start = 2131231057;
    /**
     * The constant flip.
     */
    public static final int flip = 2131231058;
    /**
     * The constant floating.
     */
    public static final int floating = 2131231059;
    /**
     * The Follow.
     */
    public static final int follow = 2131231060;
    /**
     * The constant forever.
     */
    public static final int forever = 2131231061;
    /**
     * The constant fragment_container_view_tag.
     */
    public static final int fragment_container_view_tag = 2131231062;
    /**
     * The Frame layout.
     */
    public static final int frameLayout = 2131231063;
    /**
     * The Function.
     */
    public static final int FUNCTION = 2131230724;
    /**
     * The Full.
     */
    public static final int Full = 2131230725;
    /**
     * The Full web view.
     */
    public static final int fullWebView = 2131231064;
    /**
     * The Fullscreen.
     */
    public static final int fullscreen = 2131231065;
    /**
     * The Getcode.
     */
    public static final int getcode = 2131231066;
    /**
     * The constant ghost_view.
     */
    public static final int ghost_view = 2131231067;
    /**
     * The constant ghost_view_holder.
     */
    public static final int ghost_view_holder = 2131231068;
    /**
     * The constant glide_custom_view_target_tag.
     */
    public static final int glide_custom_view_target_tag = 2131231069;
    /**
     * The constant gone.
     */
    public static final int gone = 2131231070;
    /**
     * The Graph.
     */
    public static final int graph = 2131231071;
    /**
     * The Graph wrap.
     */
    public static final int graph_wrap = 2131231072;
    /**
     * The Grid view.
     */
    public static final int gridView = 2131231073;
    /**
     * The Gridview.
     */
    public static final int gridview = 2131231074;
    /**
     * The Group divider.
     */
    public static final int group_divider = 2131231075;
    /**
     * The constant grouping.
     */
    public static final int grouping = 2131231076;
    /**
     * The Groups.
     */
    public static final int groups = 2131231077;
    /**
     * The Half.
     */
    public static final int Half = 2131230726;
    /**
     * The Has follow.
     */
    public static final int has_follow = 2131231078;
    /**
     * The Header.
     */
    public static final int header = 2131231080;
    /**
     * The Header title.
     */
    public static final int headerTitle = 2131231081;
    /**
     * The Headmain.
     */
    public static final int headmain = 2131231082;
    /**
     * The constant hideable.
     */
    public static final int hideable = 2131231083;
    /**
     * The Hms message text.
     */
    public static final int hms_message_text = 2131231084;
    /**
     * The Hms progress bar.
     */
    public static final int hms_progress_bar = 2131231085;
    /**
     * The Hms progress text.
     */
    public static final int hms_progress_text = 2131231086;
    /**
     * The constant home.
     */
    public static final int home = 2131231087;
    /**
     * The constant homeAsUp.
     */
    public static final int homeAsUp = 2131231088;
    /**
     * The constant honorRequest.
     */
    public static final int honorRequest = 2131231089;
    /**
     * The Head.
     */
    public static final int head = 2131231079;
    /**
     * The Hour.
     */
    public static final int hour = 2131231090;
    /**
     * The Ic check.
     */
    public static final int ic_check = 2131231091;
    /**
     * The Icon.
     */
    public static final int icon = 2131231092;
    /**
     * The Icon group.
     */
    public static final int icon_group = 2131231093;
    /**
     * The Icon next turn tip.
     */
    public static final int icon_next_turn_tip = 2131231094;
    /**
     * The Id city.
     */
    public static final int id_city = 2131231095;
    /**
     * The Id district.
     */
    public static final int id_district = 2131231096;
    /**
     * The Id province.
     */
    public static final int id_province = 2131231097;
    /**
     * The Meta.
     */
    public static final int META = 2131230727;
    /**
     * The If room.
     */
    public static final int ifRoom = 2131231098;
    /**
     * The constant ignore.
     */
    public static final int ignore = 2131231099;
    /**
     * The constant ignoreRequest.
     */
    public static final int ignoreRequest = 2131231100;
    /**
     * The Im background.
     */
    public static final int im_background = 2131231101;
    /**
     * The Im front.
     */
    public static final int im_front = 2131231102;
    /**
     * The Im head.
     */
    public static final int im_head = 2131231103;
    /**
     * The Im message.
     */
    public static final int im_message = 2131231104;
    /**
     * The Image.
     */
    public static final int image = 2131231105;
    /**
     * The Image content.
     */
    public static final int image_content = 2131231107;
    /**
     * The Image view.
     */
    public static final int imageView = 2131231106;
    /**
     * The Img.
     */
    public static final int img = 2131231108;
    /**
     * The Img richpush btn back.
     */
    public static final int imgRichpushBtnBack = 2131231109;
    /**
     * The Img view.
     */
    public static final int imgView = 2131231110;
    /**
     * The Img guanbi.
     */
    public static final int img_guanbi = 2131231111;
    /**
     * The Img line.
     */
    public static final int img_line = 2131231112;
    /**
     * The Info.
     */
    public static final int info = 2131231113;
    /**
     * The constant invisible.
     */
    public static final int invisible = 2131231114;
    /**
     * The constant italic.
     */
    public static final int italic = 2131231115;
    /**
     * The Item touch helper previous elevation.
     */
    public static final int item_touch_helper_previous_elevation = 2131231116;
    /**
     * The Iv ajpx.
     */
    public static final int iv_ajpx = 2131231117;
    /**
     * The Iv ajsp.
     */
    public static final int iv_ajsp = 2131231118;
    /**
     * The Iv at.
     */
    public static final int iv_at = 2131231119;
    /**
     * The Iv back.
     */
    public static final int iv_back = 2131231120;
    /**
     * The Iv background.
     */
    public static final int iv_background = 2131231121;
    /**
     * The Iv battery.
     */
    public static final int iv_battery = 2131231122;
    /**
     * The Iv bg.
     */
    public static final int iv_bg = 2131231123;
    /**
     * The Iv bj.
     */
    public static final int iv_bj = 2131231124;
    /**
     * The Iv camare.
     */
    public static final int iv_camare = 2131231125;
    /**
     * The Iv cancel.
     */
    public static final int iv_cancel = 2131231126;
    /**
     * The Iv carhaile.
     */
    public static final int iv_carhaile = 2131231127;
    /**
     * The Iv carlogo.
     */
    public static final int iv_carlogo = 2131231128;
    /**
     * The Iv center.
     */
    public static final int iv_center = 2131231129;
    /**
     * The Iv change.
     */
    public static final int iv_change = 2131231130;
    /**
     * The Iv check.
     */
    public static final int iv_check = 2131231131;
    /**
     * The Iv clear.
     */
    public static final int iv_clear = 2131231132;
    /**
     * The Iv clmp.
     */
    public static final int iv_clmp = 2131231133;
    /**
     * The Iv close.
     */
    public static final int iv_close = 2131231134;
    /**
     * The Iv clrz.
     */
    public static final int iv_clrz = 2131231135;
    /**
     * The Iv connect.
     */
    public static final int iv_connect = 2131231136;
    /**
     * The Iv cover.
     */
    public static final int iv_cover = 2131231137;
    /**
     * The Iv cyq.
     */
    public static final int iv_cyq = 2131231138;
    /**
     * The Iv czsm.
     */
    public static final int iv_czsm = 2131231139;
    /**
     * The Iv daoda.
     */
    public static final int iv_daoda = 2131231140;
    /**
     * The Iv dashang.
     */
    public static final int iv_dashang = 2131231141;
    /**
     * The Iv delete.
     */
    public static final int iv_delete = 2131231142;
    /**
     * The Iv dem.
     */
    public static final int iv_dem = 2131231143;
    /**
     * The Iv demh.
     */
    public static final int iv_demh = 2131231144;
    /**
     * The Iv dialog.
     */
    public static final int iv_dialog = 2131231145;
    /**
     * The Iv dianzan.
     */
    public static final int iv_dianzan = 2131231146;
    /**
     * The Iv dingwei.
     */
    public static final int iv_dingwei = 2131231147;
    /**
     * The Iv dqwz.
     */
    public static final int iv_dqwz = 2131231148;
    /**
     * The Iv dsm.
     */
    public static final int iv_dsm = 2131231149;
    /**
     * The Iv dsmh.
     */
    public static final int iv_dsmh = 2131231150;
    /**
     * The Iv dsxx.
     */
    public static final int iv_dsxx = 2131231151;
    /**
     * The Iv dtzc.
     */
    public static final int iv_dtzc = 2131231152;
    /**
     * The Iv dwxx.
     */
    public static final int iv_dwxx = 2131231153;
    /**
     * The Iv dym.
     */
    public static final int iv_dym = 2131231154;
    /**
     * The Iv dymh.
     */
    public static final int iv_dymh = 2131231155;
    /**
     * The Iv edit.
     */
    public static final int iv_edit = 2131231156;
    /**
     * The Iv emoticons checked.
     */
    public static final int iv_emoticons_checked = 2131231157;
    /**
     * The Iv emoticons normal.
     */
    public static final int iv_emoticons_normal = 2131231158;
    /**
     * The Iv endpoint.
     */
    public static final int iv_endpoint = 2131231159;
    /**
     * The Iv exit.
     */
    public static final int iv_exit = 2131231160;
    /**
     * The Iv expression.
     */
    public static final int iv_expression = 2131231161;
    /**
     * The Iv fabu.
     */
    public static final int iv_fabu = 2131231162;
    /**
     * The Iv fail.
     */
    public static final int iv_fail = 2131231163;
    /**
     * The Iv fanhui.
     */
    public static final int iv_fanhui = 2131231164;
    /**
     * The Iv fenx.
     */
    public static final int iv_fenx = 2131231165;
    /**
     * The Iv fm.
     */
    public static final int iv_fm = 2131231166;
    /**
     * The Iv follow.
     */
    public static final int iv_follow = 2131231167;
    /**
     * The Iv gb.
     */
    public static final int iv_gb = 2131231168;
    /**
     * The Iv ghm.
     */
    public static final int iv_ghm = 2131231169;
    /**
     * The Iv ghz.
     */
    public static final int iv_ghz = 2131231170;
    /**
     * The Iv giveup.
     */
    public static final int iv_giveup = 2131231171;
    /**
     * The Iv gou.
     */
    public static final int iv_gou = 2131231172;
    /**
     * The Iv grqs.
     */
    public static final int iv_grqs = 2131231173;
    /**
     * The Iv guiz.
     */
    public static final int iv_guiz = 2131231174;
    /**
     * The Iv gzbd.
     */
    public static final int iv_gzbd = 2131231175;
    /**
     * The Iv handsfree.
     */
    public static final int iv_handsfree = 2131231176;
    /**
     * The Iv hdb.
     */
    public static final int iv_hdb = 2131231177;
    /**
     * The Iv hdxq.
     */
    public static final int iv_hdxq = 2131231178;
    /**
     * The Iv head.
     */
    public static final int iv_head = 2131231179;
    /**
     * The Iv head 1.
     */
    public static final int iv_head1 = 2131231180;
    /**
     * The Iv head 2.
     */
    public static final int iv_head2 = 2131231181;
    /**
     * The Iv heart.
     */
    public static final int iv_heart = 2131231182;
    /**
     * The Iv help.
     */
    public static final int iv_help = 2131231183;
    /**
     * The Iv hidden.
     */
    public static final int iv_hidden = 2131231184;
    /**
     * The Iv huachu.
     */
    public static final int iv_huachu = 2131231185;
    /**
     * The Iv icon.
     */
    public static final int iv_icon = 2131231186;
    /**
     * The Iv image.
     */
    public static final int iv_image = 2131231187;
    /**
     * The Iv img.
     */
    public static final int iv_img = 2131231188;
    /**
     * The Iv jbdsk.
     */
    public static final int iv_jbdsk = 2131231189;
    /**
     * The Iv jh.
     */
    public static final int iv_jh = 2131231190;
    /**
     * The Iv jinji.
     */
    public static final int iv_jinji = 2131231191;
    /**
     * The Iv jiuhu.
     */
    public static final int iv_jiuhu = 2131231192;
    /**
     * The Iv join team head.
     */
    public static final int iv_join_team_head = 2131231193;
    /**
     * The Iv js.
     */
    public static final int iv_js = 2131231194;
    /**
     * The Iv jzfy.
     */
    public static final int iv_jzfy = 2131231195;
    /**
     * The Iv jzzm.
     */
    public static final int iv_jzzm = 2131231196;
    /**
     * The Iv lc.
     */
    public static final int iv_lc = 2131231197;
    /**
     * The Iv lease.
     */
    public static final int iv_lease = 2131231198;
    /**
     * The Iv light.
     */
    public static final int iv_light = 2131231199;
    /**
     * The Iv like.
     */
    public static final int iv_like = 2131231200;
    /**
     * The Iv line.
     */
    public static final int iv_line = 2131231201;
    /**
     * The Iv line 1.
     */
    public static final int iv_line1 = 2131231202;
    /**
     * The Iv logo.
     */
    public static final int iv_logo = 2131231203;
    /**
     * The Iv love.
     */
    public static final int iv_love = 2131231204;
    /**
     * The Iv meiyou.
     */
    public static final int iv_meiyou = 2131231205;
    /**
     * The Iv message.
     */
    public static final int iv_message = 2131231206;
    /**
     * The Iv messgae.
     */
    public static final int iv_messgae = 2131231207;
    /**
     * The Iv middle.
     */
    public static final int iv_middle = 2131231208;
    /**
     * The Iv mute.
     */
    public static final int iv_mute = 2131231209;
    /**
     * The Iv navitips.
     */
    public static final int iv_navitips = 2131231210;
    /**
     * The Iv nearby.
     */
    public static final int iv_nearby = 2131231211;
    /**
     * The Iv news.
     */
    public static final int iv_news = 2131231212;
    /**
     * The Iv npc.
     */
    public static final int iv_npc = 2131231213;
    /**
     * The Iv nv.
     */
    public static final int iv_nv = 2131231214;
    /**
     * The Iv organization.
     */
    public static final int iv_organization = 2131231215;
    /**
     * The Iv personal.
     */
    public static final int iv_personal = 2131231216;
    /**
     * The Iv phone.
     */
    public static final int iv_phone = 2131231217;
    /**
     * The Iv pics.
     */
    public static final int iv_pics = 2131231218;
    /**
     * The Iv pjss.
     */
    public static final int iv_pjss = 2131231219;
    /**
     * The Iv play.
     */
    public static final int iv_play = 2131231220;
    /**
     * The Iv qd.
     */
    public static final int iv_qd = 2131231221;
    /**
     * The Iv qiu.
     */
    public static final int iv_qiu = 2131231222;
    /**
     * The Iv qszz.
     */
    public static final int iv_qszz = 2131231223;
    /**
     * The Iv quit.
     */
    public static final int iv_quit = 2131231224;
    /**
     * The Iv rcom 1.
     */
    public static final int iv_rcom1 = 2131231225;
    /**
     * The Iv rcom 2.
     */
    public static final int iv_rcom2 = 2131231226;
    /**
     * The Iv rcom 3.
     */
    public static final int iv_rcom3 = 2131231227;
    /**
     * The Iv refresh.
     */
    public static final int iv_refresh = 2131231228;
    /**
     * The Iv replay.
     */
    public static final int iv_replay = 2131231229;
    /**
     * The Iv right.
     */
    public static final int iv_right = 2131231230;
    /**
     * The Iv rlsb.
     */
    public static final int iv_rlsb = 2131231231;
    /**
     * The Iv rxm.
     */
    public static final int iv_rxm = 2131231232;
    /**
     * The Iv ry.
     */
    public static final int iv_ry = 2131231233;
    /**
     * The Iv rybj.
     */
    public static final int iv_rybj = 2131231234;
    /**
     * The Iv rzbj.
     */
    public static final int iv_rzbj = 2131231235;
    /**
     * The Iv sandian.
     */
    public static final int iv_sandian = 2131231236;
    /**
     * The Iv save.
     */
    public static final int iv_save = 2131231237;
    /**
     * The Iv scan.
     */
    public static final int iv_scan = 2131231238;
    /**
     * The Iv search.
     */
    public static final int iv_search = 2131231239;
    /**
     * The Iv seek direction.
     */
    public static final int iv_seek_direction = 2131231240;
    /**
     * The Iv select.
     */
    public static final int iv_select = 2131231241;
    /**
     * The Iv setting.
     */
    public static final int iv_setting = 2131231242;
    /**
     * The Iv sex.
     */
    public static final int iv_sex = 2131231243;
    /**
     * The Iv share.
     */
    public static final int iv_share = 2131231244;
    /**
     * The Iv share 2.
     */
    public static final int iv_share2 = 2131231245;
    /**
     * The Iv share image.
     */
    public static final int iv_share_image = 2131231246;
    /**
     * The Iv shid.
     */
    public static final int iv_shid = 2131231247;
    /**
     * The Iv shouc.
     */
    public static final int iv_shouc = 2131231248;
    /**
     * The Iv shouhui.
     */
    public static final int iv_shouhui = 2131231249;
    /**
     * The Iv sixin.
     */
    public static final int iv_sixin = 2131231250;
    /**
     * The Iv sjpic.
     */
    public static final int iv_sjpic = 2131231251;
    /**
     * The Iv sl.
     */
    public static final int iv_sl = 2131231252;
    /**
     * The Iv smrz.
     */
    public static final int iv_smrz = 2131231253;
    /**
     * The Iv start.
     */
    public static final int iv_start = 2131231254;
    /**
     * The Iv startpoint.
     */
    public static final int iv_startpoint = 2131231255;
    /**
     * The Iv status.
     */
    public static final int iv_status = 2131231256;
    /**
     * The Iv success.
     */
    public static final int iv_success = 2131231257;
    /**
     * The Iv tab five.
     */
    public static final int iv_tab_five = 2131231258;
    /**
     * The Iv tab four.
     */
    public static final int iv_tab_four = 2131231259;
    /**
     * The Iv tab one.
     */
    public static final int iv_tab_one = 2131231260;
    /**
     * The Iv tab three.
     */
    public static final int iv_tab_three = 2131231261;
    /**
     * The Iv tab two.
     */
    public static final int iv_tab_two = 2131231262;
    /**
     * The Iv thumb.
     */
    public static final int iv_thumb = 2131231263;
    /**
     * The Iv time.
     */
    public static final int iv_time = 2131231264;
    /**
     * The Iv title.
     */
    public static final int iv_title = 2131231265;
    /**
     * The Iv top.
     */
    public static final int iv_top = 2131231266;
    /**
     * The Iv tous.
     */
    public static final int iv_tous = 2131231267;
    /**
     * The Iv tsqk.
     */
    public static final int iv_tsqk = 2131231268;
    /**
     * The Iv tuic.
     */
    public static final int iv_tuic = 2131231269;
    /**
     * The Iv tx.
     */
    public static final int iv_tx = 2131231270;
    /**
     * The Iv type.
     */
    public static final int iv_type = 2131231271;
    /**
     * The Iv unread voice.
     */
    public static final int iv_unread_voice = 2131231272;
    /**
     * The Iv upload.
     */
    public static final int iv_upload = 2131231273;
    /**
     * The Iv user.
     */
    public static final int iv_user = 2131231274;
    /**
     * The Iv video.
     */
    public static final int iv_video = 2131231275;
    /**
     * The Iv voice.
     */
    public static final int iv_voice = 2131231276;
    /**
     * The Iv weibo.
     */
    public static final int iv_weibo = 2131231277;
    /**
     * The Iv weixin.
     */
    public static final int iv_weixin = 2131231278;
    /**
     * The Iv xc.
     */
    public static final int iv_xc = 2131231279;
    /**
     * The Iv xian.
     */
    public static final int iv_xian = 2131231280;
    /**
     * The Iv xq.
     */
    public static final int iv_xq = 2131231281;
    /**
     * The Iv xuxian.
     */
    public static final int iv_xuxian = 2131231282;
    /**
     * The Iv xxaing.
     */
    public static final int iv_xxaing = 2131231283;
    /**
     * The Iv ye.
     */
    public static final int iv_ye = 2131231284;
    /**
     * The Iv you.
     */
    public static final int iv_you = 2131231285;
    /**
     * The Iv you 2.
     */
    public static final int iv_you2 = 2131231286;
    /**
     * The Iv you 3.
     */
    public static final int iv_you3 = 2131231287;
    /**
     * The Iv ys.
     */
    public static final int iv_ys = 2131231288;
    /**
     * The Iv yue.
     */
    public static final int iv_yue = 2131231289;
    /**
     * The Iv yueche.
     */
    public static final int iv_yueche = 2131231290;
    /**
     * The Iv yyzz.
     */
    public static final int iv_yyzz = 2131231291;
    /**
     * The Iv zan.
     */
    public static final int iv_zan = 2131231292;
    /**
     * The Iv zclc.
     */
    public static final int iv_zclc = 2131231293;
    /**
     * The Iv zj.
     */
    public static final int iv_zj = 2131231294;
    /**
     * The Iv zl.
     */
    public static final int iv_zl = 2131231295;
    /**
     * The Iv zmz.
     */
    public static final int iv_zmz = 2131231296;
    /**
     * The Iv zudui.
     */
    public static final int iv_zudui = 2131231297;
    /**
     * The Iv zxgt.
     */
    public static final int iv_zxgt = 2131231298;
    /**
     * The Iv zzxx.
     */
    public static final int iv_zzxx = 2131231299;
    /**
     * The Job.
     */
    public static final int job = 2131231300;
    /**
     * The constant jumpToEnd.
     */
    public static final int jumpToEnd = 2131231301;
    /**
     * The constant jumpToStart.
     */
    public static final int jumpToStart = 2131231302;
    /**
     * The Keyboard.
     */
    public static final int keyboard = 2131231303;
    /**
     * The Keyborad.
     */
    public static final int keyborad = 2131231304;
    /**
     * The L layout bg.
     */
    public static final int lLayout_bg = 2131231305;
    /**
     * The L layout content.
     */
    public static final int lLayout_content = 2131231306;
    /**
     * The Labeled.
     */
    public static final int labeled = 2131231307;
    /**
     * The Large label.
     */
    public static final int largeLabel = 2131231308;
    /**
     * The Launch product query.
     */
    public static final int launch_product_query = 2131231309;
    /**
     * The Layout.
     */
    public static final int layout = 2131231310;
    /**
     * The Layout version 2.
     */
    public static final int layout_version_2 = 2131231311;
    /**
     * The Left.
     */
    public static final int left = 2131231312;
    /**
     * The Left bottom.
     */
    public static final int leftBottom = 2131231313;
    /**
     * The constant leftTop.
     */
    public static final int leftTop = 2131231314;
    /**
     * The Li location.
     */
    public static final int li_location = 2131231315;
    /**
     * The Li paihang.
     */
    public static final int li_paihang = 2131231316;
    /**
     * The Li setting.
     */
    public static final int li_setting = 2131231317;
    /**
     * The Li test.
     */
    public static final int li_test = 2131231318;
    /**
     * The Li user.
     */
    public static final int li_user = 2131231319;
    /**
     * The Light button.
     */
    public static final int light_button = 2131231320;
    /**
     * The Limmain.
     */
    public static final int limmain = 2131231321;
    /**
     * The Lin.
     */
    public static final int lin = 2131231322;
    /**
     * The Lin aboutus.
     */
    public static final int lin_aboutus = 2131231323;
    /**
     * The Lin address.
     */
    public static final int lin_address = 2131231324;
    /**
     * The Lin age.
     */
    public static final int lin_age = 2131231325;
    /**
     * The Lin at.
     */
    public static final int lin_at = 2131231326;
    /**
     * The Lin back.
     */
    public static final int lin_back = 2131231327;
    /**
     * The Lin baotai.
     */
    public static final int lin_baotai = 2131231328;
    /**
     * The Lin bottom.
     */
    public static final int lin_bottom = 2131231329;
    /**
     * The Lin btm.
     */
    public static final int lin_btm = 2131231330;
    /**
     * The Lin carhaile.
     */
    public static final int lin_carhaile = 2131231331;
    /**
     * The Lin center.
     */
    public static final int lin_center = 2131231332;
    /**
     * The Lin city.
     */
    public static final int lin_city = 2131231333;
    /**
     * The Lin clear.
     */
    public static final int lin_clear = 2131231334;
    /**
     * The Lin code.
     */
    public static final int lin_code = 2131231335;
    /**
     * The Lin contacts.
     */
    public static final int lin_contacts = 2131231336;
    /**
     * The Lin created.
     */
    public static final int lin_created = 2131231337;
    /**
     * The Lin cyq.
     */
    public static final int lin_cyq = 2131231338;
    /**
     * The Lin dem.
     */
    public static final int lin_dem = 2131231339;
    /**
     * The Lin dr.
     */
    public static final int lin_dr = 2131231340;
    /**
     * The Lin dsm.
     */
    public static final int lin_dsm = 2131231341;
    /**
     * The Lin duandao.
     */
    public static final int lin_duandao = 2131231342;
    /**
     * The Lin dym.
     */
    public static final int lin_dym = 2131231343;
    /**
     * The Lin dymic.
     */
    public static final int lin_dymic = 2131231344;
    /**
     * The Lin fans.
     */
    public static final int lin_fans = 2131231345;
    /**
     * The Lin feipuzhuang.
     */
    public static final int lin_feipuzhuang = 2131231346;
    /**
     * The Lin follow.
     */
    public static final int lin_follow = 2131231347;
    /**
     * The Lin giveup.
     */
    public static final int lin_giveup = 2131231348;
    /**
     * The Lin hd.
     */
    public static final int lin_hd = 2131231349;
    /**
     * The Lin head.
     */
    public static final int lin_head = 2131231350;
    /**
     * The Lin help.
     */
    public static final int lin_help = 2131231351;
    /**
     * The Lin hidden.
     */
    public static final int lin_hidden = 2131231352;
    /**
     * The Lin history.
     */
    public static final int lin_history = 2131231353;
    /**
     * The Lin image.
     */
    public static final int lin_image = 2131231354;
    /**
     * The Lin index.
     */
    public static final int lin_index = 2131231355;
    /**
     * The Lin info.
     */
    public static final int lin_info = 2131231356;
    /**
     * The Lin jiancha.
     */
    public static final int lin_jiancha = 2131231357;
    /**
     * The Lin job.
     */
    public static final int lin_job = 2131231358;
    /**
     * The Lin jszxx.
     */
    public static final int lin_jszxx = 2131231359;
    /**
     * The Lin keyword.
     */
    public static final int lin_keyword = 2131231360;
    /**
     * The Lin location.
     */
    public static final int lin_location = 2131231361;
    /**
     * The Lin love.
     */
    public static final int lin_love = 2131231362;
    /**
     * The Lin main.
     */
    public static final int lin_main = 2131231363;
    /**
     * The Lin more.
     */
    public static final int lin_more = 2131231364;
    /**
     * The Lin mycar.
     */
    public static final int lin_mycar = 2131231365;
    /**
     * The Lin mycarfriend.
     */
    public static final int lin_mycarfriend = 2131231366;
    /**
     * The Lin mydynamic.
     */
    public static final int lin_mydynamic = 2131231367;
    /**
     * The Lin myld.
     */
    public static final int lin_myld = 2131231368;
    /**
     * The Lin name.
     */
    public static final int lin_name = 2131231369;
    /**
     * The Lin notice.
     */
    public static final int lin_notice = 2131231370;
    /**
     * The Lin order.
     */
    public static final int lin_order = 2131231371;
    /**
     * The Lin other.
     */
    public static final int lin_other = 2131231372;
    /**
     * The Lin personal.
     */
    public static final int lin_personal = 2131231373;
    /**
     * The Lin point.
     */
    public static final int lin_point = 2131231374;
    /**
     * The Lin qrcode.
     */
    public static final int lin_qrcode = 2131231375;
    /**
     * The Lin ranliao.
     */
    public static final int lin_ranliao = 2131231376;
    /**
     * The Lin recom 1.
     */
    public static final int lin_recom1 = 2131231377;
    /**
     * The Lin recom 2.
     */
    public static final int lin_recom2 = 2131231378;
    /**
     * The Lin recom 3.
     */
    public static final int lin_recom3 = 2131231379;
    /**
     * The Lin reply.
     */
    public static final int lin_reply = 2131231380;
    /**
     * The Lin report.
     */
    public static final int lin_report = 2131231381;
    /**
     * The Lin saoma.
     */
    public static final int lin_saoma = 2131231382;
    /**
     * The Lin search.
     */
    public static final int lin_search = 2131231383;
    /**
     * The Lin seeting.
     */
    public static final int lin_seeting = 2131231384;
    /**
     * The Lin share.
     */
    public static final int lin_share = 2131231385;
    /**
     * The Lin shigong.
     */
    public static final int lin_shigong = 2131231386;
    /**
     * The Lin shigu.
     */
    public static final int lin_shigu = 2131231387;
    /**
     * The Lin shuaiche.
     */
    public static final int lin_shuaiche = 2131231388;
    /**
     * The Lin shuaishang.
     */
    public static final int lin_shuaishang = 2131231389;
    /**
     * The Lin smrz.
     */
    public static final int lin_smrz = 2131231390;
    /**
     * The Lin sx.
     */
    public static final int lin_sx = 2131231391;
    /**
     * The Lin sxt.
     */
    public static final int lin_sxt = 2131231392;
    /**
     * The Lin tab.
     */
    public static final int lin_tab = 2131231393;
    /**
     * The Lin team.
     */
    public static final int lin_team = 2131231394;
    /**
     * The Lin teshu.
     */
    public static final int lin_teshu = 2131231395;
    /**
     * The Lin ticket.
     */
    public static final int lin_ticket = 2131231396;
    /**
     * The Lin tips.
     */
    public static final int lin_tips = 2131231397;
    /**
     * The Lin tips 1.
     */
    public static final int lin_tips1 = 2131231398;
    /**
     * The Lin tips 2.
     */
    public static final int lin_tips2 = 2131231399;
    /**
     * The Lin top.
     */
    public static final int lin_top = 2131231400;
    /**
     * The Lin traficeupload.
     */
    public static final int lin_traficeupload = 2131231401;
    /**
     * The Lin upload.
     */
    public static final int lin_upload = 2131231402;
    /**
     * The Lin user.
     */
    public static final int lin_user = 2131231403;
    /**
     * The Lin user head.
     */
    public static final int lin_user_head = 2131231404;
    /**
     * The Lin voice.
     */
    public static final int lin_voice = 2131231405;
    /**
     * The Lin where.
     */
    public static final int lin_where = 2131231406;
    /**
     * The Lin wxhy.
     */
    public static final int lin_wxhy = 2131231407;
    /**
     * The Lin wxpyq.
     */
    public static final int lin_wxpyq = 2131231408;
    /**
     * The Lin xianche.
     */
    public static final int lin_xianche = 2131231409;
    /**
     * The Lin xy.
     */
    public static final int lin_xy = 2131231410;
    /**
     * The Lin yongdu.
     */
    public static final int lin_yongdu = 2131231411;
    /**
     * The Lin zan.
     */
    public static final int lin_zan = 2131231412;
    /**
     * The Lin zd.
     */
    public static final int lin_zd = 2131231413;
    /**
     * The Line.
     */
    public static final int line = 2131231414;
    /**
     * The Line 0.
     */
    public static final int line0 = 2131231415;
    /**
     * The Line 1.
     */
    public static final int line1 = 2131231416;
    /**
     * The Line 10.
     */
    public static final int line10 = 2131231417;
    /**
     * The Line 11.
     */
    public static final int line11 = 2131231418;
    /**
     * The Line 2.
     */
    public static final int line2 = 2131231419;
    /**
     * The Line 3.
     */
    public static final int line3 = 2131231420;
    /**
     * The Line 4.
     */
    public static final int line4 = 2131231421;
    /**
     * The Line 5.
     */
    public static final int line5 = 2131231422;
    /**
     * The Line 6.
     */
    public static final int line6 = 2131231423;
    /**
     * The Line 7.
     */
    public static final int line7 = 2131231424;
    /**
     * The Line 8.
     */
    public static final int line8 = 2131231425;
    /**
     * The Line 9.
     */
    public static final int line9 = 2131231426;
    /**
     * The Line all.
     */
    public static final int line_all = 2131231427;
    /**
     * The Line end.
     */
    public static final int line_end = 2131231428;
    /**
     * The Line nstart.
     */
    public static final int line_nstart = 2131231429;
    /**
     * The Line start.
     */
    public static final int line_start = 2131231430;
    /**
     * The Linear.
     */
    public static final int linear = 2131231431;
    /**
     * The Linmain.
     */
    public static final int linmain = 2131231432;
    /**
     * The constant listMode.
     */
    public static final int listMode = 2131231433;
    /**
     * The List view.
     */
    public static final int listView = 2131231434;
    /**
     * The List item.
     */
    public static final int list_item = 2131231435;
    /**
     * The Ll coming call.
     */
    public static final int ll_coming_call = 2131231436;
    /**
     * The Ll container.
     */
    public static final int ll_container = 2131231437;
    /**
     * The Ll tab five.
     */
    public static final int ll_tab_five = 2131231438;
    /**
     * The Ll tab four.
     */
    public static final int ll_tab_four = 2131231439;
    /**
     * The Ll tab one.
     */
    public static final int ll_tab_one = 2131231440;
    /**
     * The Ll tab three.
     */
    public static final int ll_tab_three = 2131231441;
    /**
     * The Ll tab two.
     */
    public static final int ll_tab_two = 2131231442;
    /**
     * The Ll voice control.
     */
    public static final int ll_voice_control = 2131231443;
    /**
     * The Loading.
     */
    public static final int loading = 2131231444;
    /**
     * The Loadmore pb.
     */
    public static final int loadmorePB = 2131231445;
    /**
     * The Lock.
     */
    public static final int lock = 2131231446;
    /**
     * The M drive way view.
     */
    public static final int mDriveWayView = 2131231447;
    /**
     * The M edit text content.
     */
    public static final int mEditTextContent = 2131231448;
    /**
     * The M real cross view.
     */
    public static final int mRealCrossView = 2131231449;
    /**
     * The M seek bar.
     */
    public static final int mSeekBar = 2131231450;
    /**
     * The M video view.
     */
    public static final int mVideoView = 2131231451;
    /**
     * The M view pager.
     */
    public static final int mViewPager = 2131231452;
    /**
     * The Main fragment.
     */
    public static final int mainFragment = 2131231453;
    /**
     * The Map view.
     */
    public static final int mapView = 2131231454;
    /**
     * The constant masked.
     */
    public static final int masked = 2131231455;
    /**
     * The Media actions.
     */
    public static final int media_actions = 2131231456;
    /**
     * The Message.
     */
    public static final int message = 2131231457;
    /**
     * The Mic image.
     */
    public static final int micImage = 2131231458;
    /**
     * The Middle.
     */
    public static final int middle = 2131231459;
    /**
     * The Mini.
     */
    public static final int mini = 2131231460;
    /**
     * The Minute.
     */
    public static final int minute = 2131231461;
    /**
     * The Month.
     */
    public static final int month = 2131231462;
    /**
     * The Month grid.
     */
    public static final int month_grid = 2131231463;
    /**
     * The Month navigation bar.
     */
    public static final int month_navigation_bar = 2131231464;
    /**
     * The Month navigation fragment toggle.
     */
    public static final int month_navigation_fragment_toggle = 2131231465;
    /**
     * The Month navigation next.
     */
    public static final int month_navigation_next = 2131231466;
    /**
     * The Month navigation previous.
     */
    public static final int month_navigation_previous = 2131231467;
    /**
     * The Month title.
     */
    public static final int month_title = 2131231468;
    /**
     * The More.
     */
    public static final int more = 2131231469;
    /**
     * The Motion base.
     */
    public static final int motion_base = 2131231470;
    /**
     * The Mtrl calendar day selector frame.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131231471;
    /**
     * The Mtrl calendar days of week.
     */
    public static final int mtrl_calendar_days_of_week = 2131231472;
    /**
     * The Mtrl calendar frame.
     */
    public static final int mtrl_calendar_frame = 2131231473;
    /**
     * The Mtrl calendar main pane.
     */
    public static final int mtrl_calendar_main_pane = 2131231474;
    /**
     * The Mtrl calendar months.
     */
    public static final int mtrl_calendar_months = 2131231475;
    /**
     * The Mtrl calendar selection frame.
     */
    public static final int mtrl_calendar_selection_frame = 2131231476;
    /**
     * The Mtrl calendar text input frame.
     */
    public static final int mtrl_calendar_text_input_frame = 2131231477;
    /**
     * The Mtrl calendar year selector frame.
     */
    public static final int mtrl_calendar_year_selector_frame = 2131231478;
    /**
     * The Mtrl card checked layer id.
     */
    public static final int mtrl_card_checked_layer_id = 2131231479;
    /**
     * The Mtrl child content container.
     */
    public static final int mtrl_child_content_container = 2131231480;
    /**
     * The Mtrl internal children alpha tag.
     */
    public static final int mtrl_internal_children_alpha_tag = 2131231481;
    /**
     * The Mtrl motion snapshot view.
     */
    public static final int mtrl_motion_snapshot_view = 2131231482;
    /**
     * The Mtrl picker fullscreen.
     */
    public static final int mtrl_picker_fullscreen = 2131231483;
    /**
     * The Mtrl picker header.
     */
    public static final int mtrl_picker_header = 2131231484;
    /**
     * The Mtrl picker header selection text.
     */
    public static final int mtrl_picker_header_selection_text = 2131231485;
    /**
     * The Mtrl picker header title and selection.
     */
    public static final int mtrl_picker_header_title_and_selection = 2131231486;
    /**
     * The Mtrl picker header toggle.
     */
    public static final int mtrl_picker_header_toggle = 2131231487;
    /**
     * The Mtrl picker text input date.
     */
    public static final int mtrl_picker_text_input_date = 2131231488;
    /**
     * The Mtrl picker text input range end.
     */
    public static final int mtrl_picker_text_input_range_end = 2131231489;
    /**
     * The Mtrl picker text input range start.
     */
    public static final int mtrl_picker_text_input_range_start = 2131231490;
    /**
     * The Mtrl picker title text.
     */
    public static final int mtrl_picker_title_text = 2131231491;
    /**
     * The Multiply.
     */
    public static final int multiply = 2131231492;
    /**
     * The My traffic bar.
     */
    public static final int myTrafficBar = 2131231493;
    /**
     * The Myprogressbar.
     */
    public static final int myprogressbar = 2131231494;
    /**
     * The Name layout.
     */
    public static final int name_layout = 2131231495;
    /**
     * The Name textview.
     */
    public static final int name_textview = 2131231496;
    /**
     * The Navi sdk api tmc bar car.
     */
    public static final int navi_sdk_apiTmcBarCar = 2131231497;
    /**
     * The Navi sdk api tmc bar view.
     */
    public static final int navi_sdk_apiTmcBarView = 2131231498;
    /**
     * The Navi sdk tmc bar container.
     */
    public static final int navi_sdk_tmc_bar_container = 2131231499;
    /**
     * The Navi view.
     */
    public static final int navi_view = 2131231500;
    /**
     * The Navi widget.
     */
    public static final int navi_widget = 2131231501;
    /**
     * The Navigation header container.
     */
    public static final int navigation_header_container = 2131231502;
    /**
     * The Never.
     */
    public static final int never = 2131231503;
    /**
     * The No debug.
     */
    public static final int NO_DEBUG = 2131230728;
    /**
     * The No scroll.
     */
    public static final int noScroll = 2131231504;
    /**
     * The None.
     */
    public static final int none = 2131231505;
    /**
     * The Normal.
     */
    public static final int normal = 2131231506;
    /**
     * The Notification background.
     */
    public static final int notification_background = 2131231507;
    /**
     * The Notification main column.
     */
    public static final int notification_main_column = 2131231508;
    /**
     * The Notification main column container.
     */
    public static final int notification_main_column_container = 2131231509;
    /**
     * The Nowrap.
     */
    public static final int nowrap = 2131231510;
    /**
     * The Off.
     */
    public static final int off = 2131231511;
    /**
     * The On.
     */
    public static final int on = 2131231512;
    /**
     * The One bottom layout.
     */
    public static final int oneBottomLayout = 2131231513;
    /**
     * The constant outline.
     */
    public static final int outline = 2131231514;
    /**
     * The Oval.
     */
    public static final int oval = 2131231515;
    /**
     * The Overlay view.
     */
    public static final int overlay_view = 2131231516;
    /**
     * The Packed.
     */
    public static final int packed = 2131231517;
    /**
     * The constant parallax.
     */
    public static final int parallax = 2131231518;
    /**
     * The Parent.
     */
    public static final int parent = 2131231519;
    /**
     * The Parent panel.
     */
    public static final int parentPanel = 2131231520;
    /**
     * The Parent relative.
     */
    public static final int parentRelative = 2131231521;
    /**
     * The Parent matrix.
     */
    public static final int parent_matrix = 2131231522;
    /**
     * The Password toggle.
     */
    public static final int password_toggle = 2131231523;
    /**
     * The Path.
     */
    public static final int path = 2131231524;
    /**
     * The Path relative.
     */
    public static final int pathRelative = 2131231525;
    /**
     * The Payedit.
     */
    public static final int payedit = 2131231526;
    /**
     * The Pb loading.
     */
    public static final int pbLoading = 2131231527;
    /**
     * The Peek height.
     */
    public static final int peekHeight = 2131231528;
    /**
     * The Percent.
     */
    public static final int percent = 2131231529;
    /**
     * The Pile layout.
     */
    public static final int pile_layout = 2131231530;
    /**
     * The constant pin.
     */
    public static final int pin = 2131231531;
    /**
     * The Player container.
     */
    public static final int player_container = 2131231532;
    /**
     * The Player duration.
     */
    public static final int player_duration = 2131231533;
    /**
     * The Player lock screen.
     */
    public static final int player_lock_screen = 2131231534;
    /**
     * The Player pause.
     */
    public static final int player_pause = 2131231535;
    /**
     * The Player progress.
     */
    public static final int player_progress = 2131231536;
    /**
     * The Player seek bar.
     */
    public static final int player_seek_bar = 2131231537;
    /**
     * The Pop layout id.
     */
    public static final int popLayoutId = 2131231538;
    /**
     * The Position.
     */
    public static final int position = 2131231539;
    /**
     * The Post layout.
     */
    public static final int postLayout = 2131231540;
    /**
     * The Preview view.
     */
    public static final int preview_view = 2131231541;
    /**
     * The Price.
     */
    public static final int price = 2131231542;
    /**
     * The Pro percent.
     */
    public static final int pro_percent = 2131231543;
    /**
     * The Proctips.
     */
    public static final int proctips = 2131231544;
    /**
     * The Progress.
     */
    public static final int progress = 2131231545;
    /**
     * The Progress bar.
     */
    public static final int progressBar = 2131231546;
    /**
     * The Progress circular.
     */
    public static final int progress_circular = 2131231547;
    /**
     * The Progress horizontal.
     */
    public static final int progress_horizontal = 2131231548;
    /**
     * The Province.
     */
    public static final int province = 2131231549;
    /**
     * The Push prograss bar.
     */
    public static final int pushPrograssBar = 2131231550;
    /**
     * The Push big bigtext default view.
     */
    public static final int push_big_bigtext_defaultView = 2131231551;
    /**
     * The Push big bigview default view.
     */
    public static final int push_big_bigview_defaultView = 2131231552;
    /**
     * The Push big default view.
     */
    public static final int push_big_defaultView = 2131231553;
    /**
     * The Push big notification.
     */
    public static final int push_big_notification = 2131231554;
    /**
     * The Push big notification content.
     */
    public static final int push_big_notification_content = 2131231555;
    /**
     * The Push big notification date.
     */
    public static final int push_big_notification_date = 2131231556;
    /**
     * The Push big notification icon.
     */
    public static final int push_big_notification_icon = 2131231557;
    /**
     * The Push big notification icon 2.
     */
    public static final int push_big_notification_icon2 = 2131231558;
    /**
     * The Push big notification title.
     */
    public static final int push_big_notification_title = 2131231559;
    /**
     * The Push big pic default content.
     */
    public static final int push_big_pic_default_Content = 2131231560;
    /**
     * The Push big text notification area.
     */
    public static final int push_big_text_notification_area = 2131231561;
    /**
     * The Push notification banner icon.
     */
    public static final int push_notification_banner_icon = 2131231562;
    /**
     * The Push notification banner img.
     */
    public static final int push_notification_banner_img = 2131231563;
    /**
     * The Push notification banner layout.
     */
    public static final int push_notification_banner_layout = 2131231564;
    /**
     * The Push notification big icon.
     */
    public static final int push_notification_big_icon = 2131231565;
    /**
     * The Push notification content.
     */
    public static final int push_notification_content = 2131231566;
    /**
     * The Push notification content one line.
     */
    public static final int push_notification_content_one_line = 2131231567;
    /**
     * The Push notification date.
     */
    public static final int push_notification_date = 2131231568;
    /**
     * The Push notification dot.
     */
    public static final int push_notification_dot = 2131231569;
    /**
     * The Push notification fb content.
     */
    public static final int push_notification_fb_content = 2131231570;
    /**
     * The Push notification fb content no like 1.
     */
    public static final int push_notification_fb_content_no_like1 = 2131231571;
    /**
     * The Push notification fb content no like 2.
     */
    public static final int push_notification_fb_content_no_like2 = 2131231572;
    /**
     * The Push notification fb content no like 3.
     */
    public static final int push_notification_fb_content_no_like3 = 2131231573;
    /**
     * The Push notification fb content no like 4.
     */
    public static final int push_notification_fb_content_no_like4 = 2131231574;
    /**
     * The Push notification for bottom margin.
     */
    public static final int push_notification_for_bottom_margin = 2131231575;
    /**
     * The Push notification header expand.
     */
    public static final int push_notification_header_expand = 2131231576;
    /**
     * The Push notification header neg fb.
     */
    public static final int push_notification_header_neg_fb = 2131231577;
    /**
     * The Push notification layout lefttop.
     */
    public static final int push_notification_layout_lefttop = 2131231578;
    /**
     * The Push notification layout time.
     */
    public static final int push_notification_layout_time = 2131231579;
    /**
     * The Push notification main layout.
     */
    public static final int push_notification_main_layout = 2131231580;
    /**
     * The Push notification null.
     */
    public static final int push_notification_null = 2131231581;
    /**
     * The Push notification small icon.
     */
    public static final int push_notification_small_icon = 2131231582;
    /**
     * The Push notification style 1.
     */
    public static final int push_notification_style_1 = 2131231583;
    /**
     * The Push notification style 1 banner icon.
     */
    public static final int push_notification_style_1_banner_icon = 2131231584;
    /**
     * The Push notification style 1 big icon.
     */
    public static final int push_notification_style_1_big_icon = 2131231585;
    /**
     * The Push notification style 1 content.
     */
    public static final int push_notification_style_1_content = 2131231586;
    /**
     * The Push notification style 1 date.
     */
    public static final int push_notification_style_1_date = 2131231587;
    /**
     * The Push notification style 1 main layout.
     */
    public static final int push_notification_style_1_main_layout = 2131231588;
    /**
     * The Push notification style 1 title.
     */
    public static final int push_notification_style_1_title = 2131231589;
    /**
     * The Push notification style default.
     */
    public static final int push_notification_style_default = 2131231590;
    /**
     * The Push notification sub title.
     */
    public static final int push_notification_sub_title = 2131231591;
    /**
     * The Push notification title.
     */
    public static final int push_notification_title = 2131231592;
    /**
     * The Push pure bigview banner.
     */
    public static final int push_pure_bigview_banner = 2131231593;
    /**
     * The Push pure bigview expanded.
     */
    public static final int push_pure_bigview_expanded = 2131231594;
    /**
     * The Push pure close.
     */
    public static final int push_pure_close = 2131231595;
    /**
     * The Push root view.
     */
    public static final int push_root_view = 2131231596;
    /**
     * The Quit.
     */
    public static final int quit = 2131231597;
    /**
     * The Radio.
     */
    public static final int radio = 2131231598;
    /**
     * The Ratingbar.
     */
    public static final int ratingbar = 2131231599;
    /**
     * The Ratio.
     */
    public static final int ratio = 2131231600;
    /**
     * The Rb bzgs.
     */
    public static final int rb_bzgs = 2131231601;
    /**
     * The Rb female.
     */
    public static final int rb_female = 2131231602;
    /**
     * The Rb gsyx.
     */
    public static final int rb_gsyx = 2131231603;
    /**
     * The Rb male.
     */
    public static final int rb_male = 2131231604;
    /**
     * The Rb zntj.
     */
    public static final int rb_zntj = 2131231605;
    /**
     * The Recorder start.
     */
    public static final int recorder_start = 2131231606;
    /**
     * The Recorder stop.
     */
    public static final int recorder_stop = 2131231607;
    /**
     * The Recording container.
     */
    public static final int recordingContainer = 2131231608;
    /**
     * The Recording hint.
     */
    public static final int recordingHint = 2131231609;
    /**
     * The Rect.
     */
    public static final int rect = 2131231610;
    /**
     * The constant rectangles.
     */
    public static final int rectangles = 2131231611;
    /**
     * The Recycler view.
     */
    public static final int recyclerView = 2131231612;
    /**
     * The Recycler view 2.
     */
    public static final int recyclerView2 = 2131231613;
    /**
     * The Restart preview.
     */
    public static final int restart_preview = 2131231614;
    /**
     * The Return scan result.
     */
    public static final int return_scan_result = 2131231615;
    /**
     * The constant reverseSawtooth.
     */
    public static final int reverseSawtooth = 2131231616;
    /**
     * The Rg type.
     */
    public static final int rg_type = 2131231617;
    /**
     * The Right.
     */
    public static final int right = 2131231618;
    /**
     * The Right bottom.
     */
    public static final int rightBottom = 2131231619;
    /**
     * The constant rightTop.
     */
    public static final int rightTop = 2131231620;
    /**
     * The Right icon.
     */
    public static final int right_icon = 2131231621;
    /**
     * The Right side.
     */
    public static final int right_side = 2131231622;
    /**
     * The Rl line.
     */
    public static final int rlLine = 2131231623;
    /**
     * The Rl richpush title bar.
     */
    public static final int rlRichpushTitleBar = 2131231624;
    /**
     * The Rl bottom.
     */
    public static final int rl_bottom = 2131231625;
    /**
     * The Rl car 1.
     */
    public static final int rl_car1 = 2131231626;
    /**
     * The Rl car 2.
     */
    public static final int rl_car2 = 2131231627;
    /**
     * The Rl car 3.
     */
    public static final int rl_car3 = 2131231628;
    /**
     * The Rl dem.
     */
    public static final int rl_dem = 2131231629;
    /**
     * The Rl dsm.
     */
    public static final int rl_dsm = 2131231630;
    /**
     * The Rl dym.
     */
    public static final int rl_dym = 2131231631;
    /**
     * The Rl head.
     */
    public static final int rl_head = 2131231632;
    /**
     * The Rl main.
     */
    public static final int rl_main = 2131231633;
    /**
     * The Rl middle.
     */
    public static final int rl_middle = 2131231634;
    /**
     * The Rl radar.
     */
    public static final int rl_radar = 2131231635;
    /**
     * The Rl video.
     */
    public static final int rl_video = 2131231636;
    /**
     * The Root layout.
     */
    public static final int root_layout = 2131231637;
    /**
     * The Rotate button.
     */
    public static final int rotate_button = 2131231638;
    /**
     * The Rounded.
     */
    public static final int rounded = 2131231639;
    /**
     * The Route map.
     */
    public static final int route_map = 2131231640;
    /**
     * The constant row.
     */
    public static final int row = 2131231641;
    /**
     * The Row index key.
     */
    public static final int row_index_key = 2131231642;
    /**
     * The Row reverse.
     */
    public static final int row_reverse = 2131231643;
    /**
     * The Rv.
     */
    public static final int rv = 2131231644;
    /**
     * The Rv video.
     */
    public static final int rvVideo = 2131231645;
    /**
     * The S layout content.
     */
    public static final int sLayout_content = 2131231646;
    /**
     * The Save non transition alpha.
     */
    public static final int save_non_transition_alpha = 2131231647;
    /**
     * The Save overlay view.
     */
    public static final int save_overlay_view = 2131231648;
    /**
     * The constant sawtooth.
     */
    public static final int sawtooth = 2131231649;
    /**
     * The Scale.
     */
    public static final int scale = 2131231650;
    /**
     * The Screen.
     */
    public static final int screen = 2131231651;
    /**
     * The Scroll.
     */
    public static final int scroll = 2131231652;
    /**
     * The Scroll indicator down.
     */
    public static final int scrollIndicatorDown = 2131231653;
    /**
     * The Scroll indicator up.
     */
    public static final int scrollIndicatorUp = 2131231654;
    /**
     * The Scroll view.
     */
    public static final int scrollView = 2131231655;
    /**
     * The Scroll layout.
     */
    public static final int scroll_layout = 2131231656;
    /**
     * The Scrollable.
     */
    public static final int scrollable = 2131231657;
    /**
     * The Search badge.
     */
    public static final int search_badge = 2131231658;
    /**
     * The Search bar.
     */
    public static final int search_bar = 2131231659;
    /**
     * The Search button.
     */
    public static final int search_button = 2131231660;
    /**
     * The Search close btn.
     */
    public static final int search_close_btn = 2131231661;
    /**
     * The Search edit frame.
     */
    public static final int search_edit_frame = 2131231662;
    /**
     * The Search go btn.
     */
    public static final int search_go_btn = 2131231663;
    /**
     * The Search mag icon.
     */
    public static final int search_mag_icon = 2131231664;
    /**
     * The Search plate.
     */
    public static final int search_plate = 2131231665;
    /**
     * The Search src text.
     */
    public static final int search_src_text = 2131231666;
    /**
     * The Search voice btn.
     */
    public static final int search_voice_btn = 2131231667;
    /**
     * The Seek bar.
     */
    public static final int seekBar = 2131231668;
    /**
     * The Seekbar.
     */
    public static final int seekbar = 2131231669;
    /**
     * The Select dialog listview.
     */
    public static final int select_dialog_listview = 2131231670;
    /**
     * The Selected.
     */
    public static final int selected = 2131231671;
    /**
     * The Send message progress.
     */
    public static final int sendMessageProgress = 2131231672;
    /**
     * The Shortcut.
     */
    public static final int shortcut = 2131231673;
    /**
     * The constant showCustom.
     */
    public static final int showCustom = 2131231674;
    /**
     * The constant showHome.
     */
    public static final int showHome = 2131231675;
    /**
     * The constant showTitle.
     */
    public static final int showTitle = 2131231676;
    /**
     * The Shtips.
     */
    public static final int shtips = 2131231677;
    /**
     * The Shape circle.
     */
    public static final int SHAPE_CIRCLE = 2131230729;
    /**
     * The Shape round.
     */
    public static final int SHAPE_ROUND = 2131230730;
    /**
     * The Shift.
     */
    public static final int SHIFT = 2131230731;
    /**
     * The Show all.
     */
    public static final int SHOW_ALL = 2131230732;
    /**
     * The Show path.
     */
    public static final int SHOW_PATH = 2131230733;
    /**
     * The Show progress.
     */
    public static final int SHOW_PROGRESS = 2131230734;
    /**
     * The Signview.
     */
    public static final int signview = 2131231678;
    /**
     * The constant sin.
     */
    public static final int sin = 2131231679;
    /**
     * The Size layout.
     */
    public static final int size_layout = 2131231680;
    /**
     * The constant skipCollapsed.
     */
    public static final int skipCollapsed = 2131231681;
    /**
     * The constant slide.
     */
    public static final int slide = 2131231682;
    /**
     * The Slide bar.
     */
    public static final int slideBar = 2131231683;
    /**
     * The Small label.
     */
    public static final int smallLabel = 2131231684;
    /**
     * The Snackbar action.
     */
    public static final int snackbar_action = 2131231685;
    /**
     * The Snackbar text.
     */
    public static final int snackbar_text = 2131231686;
    /**
     * The constant snap.
     */
    public static final int snap = 2131231687;
    /**
     * The Snap margins.
     */
    public static final int snapMargins = 2131231688;
    /**
     * The Space around.
     */
    public static final int space_around = 2131231689;
    /**
     * The Space between.
     */
    public static final int space_between = 2131231690;
    /**
     * The Space evenly.
     */
    public static final int space_evenly = 2131231691;
    /**
     * The Spacer.
     */
    public static final int spacer = 2131231692;
    /**
     * The Special effects controller view tag.
     */
    public static final int special_effects_controller_view_tag = 2131231693;
    /**
     * The Splash.
     */
    public static final int splash = 2131231694;
    /**
     * The Spline.
     */
    public static final int spline = 2131231695;
    /**
     * The Split action bar.
     */
    public static final int split_action_bar = 2131231696;
    /**
     * The constant spread.
     */
    public static final int spread = 2131231697;
    /**
     * The constant spread_inside.
     */
    public static final int spread_inside = 2131231698;
    /**
     * The constant square.
     */
    public static final int square = 2131231699;
    /**
     * The Src atop.
     */
    public static final int src_atop = 2131231700;
    /**
     * The Src in.
     */
    public static final int src_in = 2131231701;
    /**
     * The Src over.
     */
    public static final int src_over = 2131231702;
    /**
     * The constant standard.
     */
    public static final int standard = 2131231703;
    /**
     * The Start.
     */
    public static final int start = 2131231704;
    /**
     * The Start horizontal.
     */
    public static final int startHorizontal = 2131231705;
    /**
     * The Start vertical.
     */
    public static final int startVertical = 2131231706;
    /**
     * The Start image.
     */
    public static final int start_image = 2131231707;
    /**
     * The Start play.
     */
    public static final int start_play = 2131231708;
    /**
     * The Startnavi.
     */
    public static final int startnavi = 2131231709;
    /**
     * The Static layout.
     */
    public static final int staticLayout = 2131231710;
    /**
     * The Static post layout.
     */
    public static final int staticPostLayout = 2131231711;
    /**
     * The Status bar latest event content.
     */
    public static final int status_bar_latest_event_content = 2131231712;
    /**
     * The Status btn.
     */
    public static final int status_btn = 2131231713;
    /**
     * The Stop.
     */
    public static final int stop = 2131231714;
    /**
     * The Stop fullscreen.
     */
    public static final int stop_fullscreen = 2131231715;
    /**
     * The Stretch.
     */
    public static final int stretch = 2131231716;
    /**
     * The Submenuarrow.
     */
    public static final int submenuarrow = 2131231717;
    /**
     * The Submit area.
     */
    public static final int submit_area = 2131231718;
    /**
     * The Sw default.
     */
    public static final int sw_default = 2131231719;
    /**
     * The Sw noshow.
     */
    public static final int sw_noshow = 2131231720;
    /**
     * The Sw nv 1.
     */
    public static final int sw_nv1 = 2131231721;
    /**
     * The Sw nv 2.
     */
    public static final int sw_nv2 = 2131231722;
    /**
     * The Sw nv 3.
     */
    public static final int sw_nv3 = 2131231723;
    /**
     * The Sw nv 4.
     */
    public static final int sw_nv4 = 2131231724;
    /**
     * The Sw nv 5.
     */
    public static final int sw_nv5 = 2131231725;
    /**
     * The Sw nv 6.
     */
    public static final int sw_nv6 = 2131231726;
    /**
     * The Sw nv 7.
     */
    public static final int sw_nv7 = 2131231727;
    /**
     * The Sw top.
     */
    public static final int sw_top = 2131231728;
    /**
     * The Swing card.
     */
    public static final int swing_card = 2131231729;
    /**
     * The Switch btn.
     */
    public static final int switch_btn = 2131231731;
    /**
     * The Swipe refresh layout.
     */
    public static final int swipeRefreshLayout = 2131231730;
    /**
     * The Swith.
     */
    public static final int swith = 2131231732;
    /**
     * The Sym.
     */
    public static final int SYM = 2131230735;
    /**
     * The Sys time.
     */
    public static final int sys_time = 2131231733;
    /**
     * The System ui image.
     */
    public static final int system_ui_image = 2131231734;
    /**
     * The System ui seek bar.
     */
    public static final int system_ui_seek_bar = 2131231735;
    /**
     * The System ui title.
     */
    public static final int system_ui_title = 2131231736;
    /**
     * The Tab 1.
     */
    public static final int tab1 = 2131231737;
    /**
     * The Tab 2.
     */
    public static final int tab2 = 2131231738;
    /**
     * The Tab 3.
     */
    public static final int tab3 = 2131231739;
    /**
     * The Tab 4.
     */
    public static final int tab4 = 2131231740;
    /**
     * The Tab 5.
     */
    public static final int tab5 = 2131231741;
    /**
     * The Tab layout.
     */
    public static final int tabLayout = 2131231742;
    /**
     * The Tab mode.
     */
    public static final int tabMode = 2131231743;
    /**
     * The Tab item indicator.
     */
    public static final int tab_item_indicator = 2131231744;
    /**
     * The Tab item text.
     */
    public static final int tab_item_text = 2131231745;
    /**
     * The constant tag_accessibility_actions.
     */
    public static final int tag_accessibility_actions = 2131231746;
    /**
     * The constant tag_accessibility_clickable_spans.
     */
    public static final int tag_accessibility_clickable_spans = 2131231747;
    /**
     * The constant tag_accessibility_heading.
     */
    public static final int tag_accessibility_heading = 2131231748;
    /**
     * The constant tag_accessibility_pane_title.
     */
    public static final int tag_accessibility_pane_title = 2131231749;
    /**
     * The constant tag_on_apply_window_listener.
     */
    public static final int tag_on_apply_window_listener = 2131231750;
    /**
     * The constant tag_on_receive_content_listener.
     */
    public static final int tag_on_receive_content_listener = 2131231751;
    /**
     * The constant tag_on_receive_content_mime_types.
     */
    public static final int tag_on_receive_content_mime_types = 2131231752;
    /**
     * The constant tag_screen_reader_focusable.
     */
    public static final int tag_screen_reader_focusable = 2131231753;
    /**
     * The constant tag_state_description.
     */
    public static final int tag_state_description = 2131231754;
    /**
     * The constant tag_transition_group.
     */
    public static final int tag_transition_group = 2131231755;
    /**
     * The constant tag_unhandled_key_event_manager.
     */
    public static final int tag_unhandled_key_event_manager = 2131231756;
    /**
     * The constant tag_unhandled_key_listeners.
     */
    public static final int tag_unhandled_key_listeners = 2131231757;
    /**
     * The constant tag_window_insets_animation_callback.
     */
    public static final int tag_window_insets_animation_callback = 2131231758;
    /**
     * The Take photo button.
     */
    public static final int take_photo_button = 2131231759;
    /**
     * The Take picture container.
     */
    public static final int take_picture_container = 2131231760;
    /**
     * The Test checkbox android button tint.
     */
    public static final int test_checkbox_android_button_tint = 2131231761;
    /**
     * The Test checkbox app button tint.
     */
    public static final int test_checkbox_app_button_tint = 2131231762;
    /**
     * The Test radiobutton android button tint.
     */
    public static final int test_radiobutton_android_button_tint = 2131231763;
    /**
     * The Test radiobutton app button tint.
     */
    public static final int test_radiobutton_app_button_tint = 2131231764;
    /**
     * The Text.
     */
    public static final int text = 2131231765;
    /**
     * The Text 2.
     */
    public static final int text2 = 2131231766;
    /**
     * The Text end.
     */
    public static final int textEnd = 2131231767;
    /**
     * The Text spacer no buttons.
     */
    public static final int textSpacerNoButtons = 2131231768;
    /**
     * The Text spacer no title.
     */
    public static final int textSpacerNoTitle = 2131231769;
    /**
     * The Text start.
     */
    public static final int textStart = 2131231770;
    /**
     * The Text input end icon.
     */
    public static final int text_input_end_icon = 2131231771;
    /**
     * The Text input start icon.
     */
    public static final int text_input_start_icon = 2131231772;
    /**
     * The Text next road distance.
     */
    public static final int text_next_road_distance = 2131231773;
    /**
     * The Text next road name.
     */
    public static final int text_next_road_name = 2131231774;
    /**
     * The Textinput counter.
     */
    public static final int textinput_counter = 2131231775;
    /**
     * The Textinput error.
     */
    public static final int textinput_error = 2131231776;
    /**
     * The Textinput helper text.
     */
    public static final int textinput_helper_text = 2131231777;
    /**
     * The Textinput placeholder.
     */
    public static final int textinput_placeholder = 2131231778;
    /**
     * The Textinput prefix text.
     */
    public static final int textinput_prefix_text = 2131231779;
    /**
     * The Textinput suffix text.
     */
    public static final int textinput_suffix_text = 2131231780;
    /**
     * The Third app dl progress text.
     */
    public static final int third_app_dl_progress_text = 2131231781;
    /**
     * The Third app dl progressbar.
     */
    public static final int third_app_dl_progressbar = 2131231782;
    /**
     * The Third app warn text.
     */
    public static final int third_app_warn_text = 2131231783;
    /**
     * The Thumb.
     */
    public static final int thumb = 2131231784;
    /**
     * The Tiktok view.
     */
    public static final int tiktok_View = 2131231785;
    /**
     * The Time.
     */
    public static final int time = 2131231786;
    /**
     * The Time head.
     */
    public static final int time_head = 2131231787;
    /**
     * The Timestamp.
     */
    public static final int timestamp = 2131231788;
    /**
     * The Tips bx.
     */
    public static final int tips_bx = 2131231789;
    /**
     * The Tips fctime.
     */
    public static final int tips_fctime = 2131231790;
    /**
     * The Tips fm.
     */
    public static final int tips_fm = 2131231791;
    /**
     * The Tips jh.
     */
    public static final int tips_jh = 2131231792;
    /**
     * The Tips jhtime.
     */
    public static final int tips_jhtime = 2131231793;
    /**
     * The Tips js.
     */
    public static final int tips_js = 2131231794;
    /**
     * The Tips mdd.
     */
    public static final int tips_mdd = 2131231795;
    /**
     * The Tips sc.
     */
    public static final int tips_sc = 2131231796;
    /**
     * The Tips title.
     */
    public static final int tips_title = 2131231797;
    /**
     * The Tips yq.
     */
    public static final int tips_yq = 2131231798;
    /**
     * The Title.
     */
    public static final int title = 2131231799;
    /**
     * The Title divider no custom.
     */
    public static final int titleDividerNoCustom = 2131231800;
    /**
     * The Title img.
     */
    public static final int title_img = 2131231801;
    /**
     * The Title template.
     */
    public static final int title_template = 2131231802;
    /**
     * The constant toggle.
     */
    public static final int toggle = 2131231803;
    /**
     * The Toolbar.
     */
    public static final int toolbar = 2131231804;
    /**
     * The Toolbar layout.
     */
    public static final int toolbar_layout = 2131231805;
    /**
     * The Top.
     */
    public static final int top = 2131231806;
    /**
     * The Top layout.
     */
    public static final int topLayout = 2131231807;
    /**
     * The Top panel.
     */
    public static final int topPanel = 2131231808;
    /**
     * The Top bar.
     */
    public static final int top_bar = 2131231809;
    /**
     * The Top container.
     */
    public static final int top_container = 2131231810;
    /**
     * The Top end.
     */
    public static final int TOP_END = 2131230736;
    /**
     * The Top start.
     */
    public static final int TOP_START = 2131230737;
    /**
     * The Total time.
     */
    public static final int total_time = 2131231811;
    /**
     * The Touch outside.
     */
    public static final int touch_outside = 2131231812;
    /**
     * The Trade.
     */
    public static final int trade = 2131231813;
    /**
     * The constant transitionToEnd.
     */
    public static final int transitionToEnd = 2131231814;
    /**
     * The constant transitionToStart.
     */
    public static final int transitionToStart = 2131231815;
    /**
     * The Transition current scene.
     */
    public static final int transition_current_scene = 2131231816;
    /**
     * The Transition layout save.
     */
    public static final int transition_layout_save = 2131231817;
    /**
     * The Transition position.
     */
    public static final int transition_position = 2131231818;
    /**
     * The Transition scene layoutid cache.
     */
    public static final int transition_scene_layoutid_cache = 2131231819;
    /**
     * The Transition transform.
     */
    public static final int transition_transform = 2131231820;
    /**
     * The constant triangle.
     */
    public static final int triangle = 2131231821;
    /**
     * The Tv.
     */
    public static final int tv = 2131231822;
    /**
     * The Tv richpush title.
     */
    public static final int tvRichpushTitle = 2131231823;
    /**
     * The Tv add.
     */
    public static final int tv_add = 2131231824;
    /**
     * The Tv address.
     */
    public static final int tv_address = 2131231825;
    /**
     * The Tv address job.
     */
    public static final int tv_address_job = 2131231826;
    /**
     * The Tv address length.
     */
    public static final int tv_address_length = 2131231827;
    /**
     * The Tv addressdesc.
     */
    public static final int tv_addressdesc = 2131231828;
    /**
     * The Tv addresstips.
     */
    public static final int tv_addresstips = 2131231829;
    /**
     * The Tv adduser.
     */
    public static final int tv_adduser = 2131231830;
    /**
     * The Tv age.
     */
    public static final int tv_age = 2131231831;
    /**
     * The Tv agree.
     */
    public static final int tv_agree = 2131231832;
    /**
     * The Tv ajpx.
     */
    public static final int tv_ajpx = 2131231833;
    /**
     * The Tv ajpxtips.
     */
    public static final int tv_ajpxtips = 2131231834;
    /**
     * The Tv ajsp.
     */
    public static final int tv_ajsp = 2131231835;
    /**
     * The Tv ajsptips.
     */
    public static final int tv_ajsptips = 2131231836;
    /**
     * The Tv alipay.
     */
    public static final int tv_alipay = 2131231837;
    /**
     * The Tv all.
     */
    public static final int tv_all = 2131231838;
    /**
     * The Tv alltx.
     */
    public static final int tv_alltx = 2131231839;
    /**
     * The Tv area.
     */
    public static final int tv_area = 2131231840;
    /**
     * The Tv at.
     */
    public static final int tv_at = 2131231841;
    /**
     * The Tv athead.
     */
    public static final int tv_athead = 2131231842;
    /**
     * The Tv atitle.
     */
    public static final int tv_atitle = 2131231843;
    /**
     * The Tv author.
     */
    public static final int tv_author = 2131231844;
    /**
     * The Tv authority.
     */
    public static final int tv_authority = 2131231845;
    /**
     * The Tv authtips.
     */
    public static final int tv_authtips = 2131231846;
    /**
     * The Tv back.
     */
    public static final int tv_back = 2131231847;
    /**
     * The Tv bzmc.
     */
    public static final int tv_bzmc = 2131231848;
    /**
     * The Tv bzxx.
     */
    public static final int tv_bzxx = 2131231849;
    /**
     * The Tv call state.
     */
    public static final int tv_call_state = 2131231850;
    /**
     * The Tv calling duration.
     */
    public static final int tv_calling_duration = 2131231851;
    /**
     * The Tv cancel.
     */
    public static final int tv_cancel = 2131231852;
    /**
     * The Tv cancelrefund.
     */
    public static final int tv_cancelrefund = 2131231853;
    /**
     * The Tv cangci.
     */
    public static final int tv_cangci = 2131231854;
    /**
     * The Tv car.
     */
    public static final int tv_car = 2131231855;
    /**
     * The Tv car 1.
     */
    public static final int tv_car1 = 2131231856;
    /**
     * The Tv car 2.
     */
    public static final int tv_car2 = 2131231857;
    /**
     * The Tv car 3.
     */
    public static final int tv_car3 = 2131231858;
    /**
     * The Tv card.
     */
    public static final int tv_card = 2131231859;
    /**
     * The Tv cardate.
     */
    public static final int tv_cardate = 2131231860;
    /**
     * The Tv carimages.
     */
    public static final int tv_carimages = 2131231861;
    /**
     * The Tv carimagestips.
     */
    public static final int tv_carimagestips = 2131231862;
    /**
     * The Tv carmare.
     */
    public static final int tv_carmare = 2131231863;
    /**
     * The Tv carname.
     */
    public static final int tv_carname = 2131231864;
    /**
     * The Tv carnumber.
     */
    public static final int tv_carnumber = 2131231865;
    /**
     * The Tv cartype.
     */
    public static final int tv_cartype = 2131231866;
    /**
     * The Tv caryear.
     */
    public static final int tv_caryear = 2131231867;
    /**
     * The Tv cash.
     */
    public static final int tv_cash = 2131231868;
    /**
     * The Tv categroy.
     */
    public static final int tv_categroy = 2131231869;
    /**
     * The Tv categroytips.
     */
    public static final int tv_categroytips = 2131231870;
    /**
     * The Tv cfd.
     */
    public static final int tv_cfd = 2131231871;
    /**
     * The Tv cfsj.
     */
    public static final int tv_cfsj = 2131231872;
    /**
     * The Tv change.
     */
    public static final int tv_change = 2131231873;
    /**
     * The Tv check in check out.
     */
    public static final int tv_check_in_check_out = 2131231874;
    /**
     * The Tv city.
     */
    public static final int tv_city = 2131231875;
    /**
     * The Tv clear.
     */
    public static final int tv_clear = 2131231876;
    /**
     * The Tv clmp.
     */
    public static final int tv_clmp = 2131231877;
    /**
     * The Tv clmptips.
     */
    public static final int tv_clmptips = 2131231878;
    /**
     * The Tv close.
     */
    public static final int tv_close = 2131231879;
    /**
     * The Tv cname.
     */
    public static final int tv_cname = 2131231880;
    /**
     * The Tv code.
     */
    public static final int tv_code = 2131231881;
    /**
     * The Tv comfirm.
     */
    public static final int tv_comfirm = 2131231882;
    /**
     * The Tv comment.
     */
    public static final int tv_comment = 2131231883;
    /**
     * The Tv company.
     */
    public static final int tv_company = 2131231884;
    /**
     * The Tv confirm.
     */
    public static final int tv_confirm = 2131231885;
    /**
     * The Tv connect.
     */
    public static final int tv_connect = 2131231886;
    /**
     * The Tv contact.
     */
    public static final int tv_contact = 2131231887;
    /**
     * The Tv contacttips.
     */
    public static final int tv_contacttips = 2131231888;
    /**
     * The Tv content.
     */
    public static final int tv_content = 2131231889;
    /**
     * The Tv continu.
     */
    public static final int tv_continu = 2131231890;
    /**
     * The Tv count.
     */
    public static final int tv_count = 2131231891;
    /**
     * The Tv created.
     */
    public static final int tv_created = 2131231892;
    /**
     * The Tv creategroup.
     */
    public static final int tv_creategroup = 2131231893;
    /**
     * The Tv csqy.
     */
    public static final int tv_csqy = 2131231894;
    /**
     * The Tv cycle team count.
     */
    public static final int tv_cycle_team_count = 2131231895;
    /**
     * The Tv dashang.
     */
    public static final int tv_dashang = 2131231896;
    /**
     * The Tv datime.
     */
    public static final int tv_datime = 2131231897;
    /**
     * The Tv day.
     */
    public static final int tv_day = 2131231898;
    /**
     * The Tv dayprice.
     */
    public static final int tv_dayprice = 2131231899;
    /**
     * The Tv daypricetips.
     */
    public static final int tv_daypricetips = 2131231900;
    /**
     * The Tv days.
     */
    public static final int tv_days = 2131231901;
    /**
     * The Tv ddtips.
     */
    public static final int tv_ddtips = 2131231902;
    /**
     * The Tv delete.
     */
    public static final int tv_delete = 2131231903;
    /**
     * The Tv dem.
     */
    public static final int tv_dem = 2131231904;
    /**
     * The Tv dems.
     */
    public static final int tv_dems = 2131231905;
    /**
     * The Tv deposit.
     */
    public static final int tv_deposit = 2131231906;
    /**
     * The Tv desc.
     */
    public static final int tv_desc = 2131231907;
    /**
     * The Tv detail.
     */
    public static final int tv_detail = 2131231908;
    /**
     * The Tv dianzan.
     */
    public static final int tv_dianzan = 2131231909;
    /**
     * The Tv distance.
     */
    public static final int tv_distance = 2131231910;
    /**
     * The Tv djje.
     */
    public static final int tv_djje = 2131231911;
    /**
     * The Tv djtips.
     */
    public static final int tv_djtips = 2131231912;
    /**
     * The Tv dqwz.
     */
    public static final int tv_dqwz = 2131231913;
    /**
     * The Tv dqwztips.
     */
    public static final int tv_dqwztips = 2131231914;
    /**
     * The Tv dsm.
     */
    public static final int tv_dsm = 2131231915;
    /**
     * The Tv dsms.
     */
    public static final int tv_dsms = 2131231916;
    /**
     * The Tv dssl.
     */
    public static final int tv_dssl = 2131231917;
    /**
     * The Tv dtzc.
     */
    public static final int tv_dtzc = 2131231918;
    /**
     * The Tv dym.
     */
    public static final int tv_dym = 2131231919;
    /**
     * The Tv dymic.
     */
    public static final int tv_dymic = 2131231920;
    /**
     * The Tv dyms.
     */
    public static final int tv_dyms = 2131231921;
    /**
     * The Tv dz.
     */
    public static final int tv_dz = 2131231922;
    /**
     * The Tv end.
     */
    public static final int tv_end = 2131231923;
    /**
     * The Tv enddate.
     */
    public static final int tv_enddate = 2131231924;
    /**
     * The Tv ewhere.
     */
    public static final int tv_ewhere = 2131231925;
    /**
     * The Tv examing.
     */
    public static final int tv_examing = 2131231926;
    /**
     * The Tv fail.
     */
    public static final int tv_fail = 2131231927;
    /**
     * The Tv failed.
     */
    public static final int tv_failed = 2131231928;
    /**
     * The Tv fans.
     */
    public static final int tv_fans = 2131231929;
    /**
     * The Tv fcsj.
     */
    public static final int tv_fcsj = 2131231930;
    /**
     * The Tv fctime.
     */
    public static final int tv_fctime = 2131231931;
    /**
     * The Tv feed count.
     */
    public static final int tv_feed_count = 2131231932;
    /**
     * The Tv feed topics count.
     */
    public static final int tv_feed_topics_count = 2131231933;
    /**
     * The Tv fengmian.
     */
    public static final int tv_fengmian = 2131231934;
    /**
     * The Tv finish.
     */
    public static final int tv_finish = 2131231935;
    /**
     * The Tv follow.
     */
    public static final int tv_follow = 2131231936;
    /**
     * The Tv from.
     */
    public static final int tv_from = 2131231937;
    /**
     * The Tv fx.
     */
    public static final int tv_fx = 2131231938;
    /**
     * The Tv garages count.
     */
    public static final int tv_garages_count = 2131231939;
    /**
     * The Tv ghm.
     */
    public static final int tv_ghm = 2131231940;
    /**
     * The Tv goods serivce.
     */
    public static final int tv_goods_serivce = 2131231941;
    /**
     * The Tv goodsname.
     */
    public static final int tv_goodsname = 2131231942;
    /**
     * The Tv goodstips.
     */
    public static final int tv_goodstips = 2131231943;
    /**
     * The Tv guibi.
     */
    public static final int tv_guibi = 2131231944;
    /**
     * The Tv gz.
     */
    public static final int tv_gz = 2131231945;
    /**
     * The Tv gzbdtips.
     */
    public static final int tv_gzbdtips = 2131231946;
    /**
     * The Tv hdcc.
     */
    public static final int tv_hdcc = 2131231947;
    /**
     * The Tv hdtime.
     */
    public static final int tv_hdtime = 2131231948;
    /**
     * The Tv hdxx.
     */
    public static final int tv_hdxx = 2131231949;
    /**
     * The Tv hdxx 1.
     */
    public static final int tv_hdxx1 = 2131231950;
    /**
     * The Tv head.
     */
    public static final int tv_head = 2131231951;
    /**
     * The Tv help.
     */
    public static final int tv_help = 2131231952;
    /**
     * The Tv history.
     */
    public static final int tv_history = 2131231953;
    /**
     * The Tv hotcity.
     */
    public static final int tv_hotcity = 2131231954;
    /**
     * The Tv huantips.
     */
    public static final int tv_huantips = 2131231955;
    /**
     * The Tv hulue.
     */
    public static final int tv_hulue = 2131231956;
    /**
     * The Tv id.
     */
    public static final int tv_id = 2131231957;
    /**
     * The Tv image count.
     */
    public static final int tv_image_count = 2131231958;
    /**
     * The Tv info.
     */
    public static final int tv_info = 2131231959;
    /**
     * The Tv jgxx.
     */
    public static final int tv_jgxx = 2131231960;
    /**
     * The Tv jh.
     */
    public static final int tv_jh = 2131231961;
    /**
     * The Tv jhdd.
     */
    public static final int tv_jhdd = 2131231962;
    /**
     * The Tv jhmd.
     */
    public static final int tv_jhmd = 2131231963;
    /**
     * The Tv jhsj.
     */
    public static final int tv_jhsj = 2131231964;
    /**
     * The Tv jhtime.
     */
    public static final int tv_jhtime = 2131231965;
    /**
     * The Tv jhwz.
     */
    public static final int tv_jhwz = 2131231966;
    /**
     * The Tv jjtk.
     */
    public static final int tv_jjtk = 2131231967;
    /**
     * The Tv job.
     */
    public static final int tv_job = 2131231968;
    /**
     * The Tv jobs.
     */
    public static final int tv_jobs = 2131231969;
    /**
     * The Tv join.
     */
    public static final int tv_join = 2131231970;
    /**
     * The Tv join team jhdd.
     */
    public static final int tv_join_team_jhdd = 2131231971;
    /**
     * The Tv join team jhsj.
     */
    public static final int tv_join_team_jhsj = 2131231972;
    /**
     * The Tv join team mdd.
     */
    public static final int tv_join_team_mdd = 2131231973;
    /**
     * The Tv join team title.
     */
    public static final int tv_join_team_title = 2131231974;
    /**
     * The Tv js.
     */
    public static final int tv_js = 2131231975;
    /**
     * The Tv jszfy.
     */
    public static final int tv_jszfy = 2131231976;
    /**
     * The Tv jszxx.
     */
    public static final int tv_jszxx = 2131231977;
    /**
     * The Tv keyboard key.
     */
    public static final int tv_keyboard_key = 2131231978;
    /**
     * The Tv keyword.
     */
    public static final int tv_keyword = 2131231979;
    /**
     * The Tv ktx.
     */
    public static final int tv_ktx = 2131231980;
    /**
     * The Tv ktxtips.
     */
    public static final int tv_ktxtips = 2131231981;
    /**
     * The Tv lease.
     */
    public static final int tv_lease = 2131231982;
    /**
     * The Tv led.
     */
    public static final int tv_led = 2131231983;
    /**
     * The Tv ledtips.
     */
    public static final int tv_ledtips = 2131231984;
    /**
     * The Tv left.
     */
    public static final int tv_left = 2131231985;
    /**
     * The Tv leiji.
     */
    public static final int tv_leiji = 2131231986;
    /**
     * The Tv leijidk.
     */
    public static final int tv_leijidk = 2131231987;
    /**
     * The Tv leijitian.
     */
    public static final int tv_leijitian = 2131231988;
    /**
     * The Tv length.
     */
    public static final int tv_length = 2131231989;
    /**
     * The Tv license plate.
     */
    public static final int tv_license_plate = 2131231990;
    /**
     * The Tv license platetips.
     */
    public static final int tv_license_platetips = 2131231991;
    /**
     * The Tv licensingtime.
     */
    public static final int tv_licensingtime = 2131231992;
    /**
     * The Tv licensingtimetips.
     */
    public static final int tv_licensingtimetips = 2131231993;
    /**
     * The Tv licheng.
     */
    public static final int tv_licheng = 2131231994;
    /**
     * The Tv ljfk.
     */
    public static final int tv_ljfk = 2131231995;
    /**
     * The Tv loaction.
     */
    public static final int tv_loaction = 2131231996;
    /**
     * The Tv location.
     */
    public static final int tv_location = 2131231997;
    /**
     * The Tv loginout.
     */
    public static final int tv_loginout = 2131231998;
    /**
     * The Tv logotips.
     */
    public static final int tv_logotips = 2131231999;
    /**
     * The Tv love.
     */
    public static final int tv_love = 2131232000;
    /**
     * The Tv lxdh.
     */
    public static final int tv_lxdh = 2131232001;
    /**
     * The Tv mdd.
     */
    public static final int tv_mdd = 2131232002;
    /**
     * The Tv mddz.
     */
    public static final int tv_mddz = 2131232003;
    /**
     * The Tv members.
     */
    public static final int tv_members = 2131232004;
    /**
     * The Tv message.
     */
    public static final int tv_message = 2131232005;
    /**
     * The Tv model.
     */
    public static final int tv_model = 2131232006;
    /**
     * The Tv modeltips.
     */
    public static final int tv_modeltips = 2131232007;
    /**
     * The Tv money.
     */
    public static final int tv_money = 2131232008;
    /**
     * The Tv month.
     */
    public static final int tv_month = 2131232009;
    /**
     * The Tv more.
     */
    public static final int tv_more = 2131232010;
    /**
     * The Tv moren.
     */
    public static final int tv_moren = 2131232011;
    /**
     * The Tv motorcycle.
     */
    public static final int tv_motorcycle = 2131232012;
    /**
     * The Tv motorcycletips.
     */
    public static final int tv_motorcycletips = 2131232013;
    /**
     * The Tv mspeed.
     */
    public static final int tv_mspeed = 2131232014;
    /**
     * The Tv multi rate.
     */
    public static final int tv_multi_rate = 2131232015;
    /**
     * The Tv my ry.
     */
    public static final int tv_my_ry = 2131232016;
    /**
     * The Tv myorder.
     */
    public static final int tv_myorder = 2131232017;
    /**
     * The Tv myue.
     */
    public static final int tv_myue = 2131232018;
    /**
     * The Tv name.
     */
    public static final int tv_name = 2131232019;
    /**
     * The Tv navitype.
     */
    public static final int tv_navitype = 2131232020;
    /**
     * The Tv next.
     */
    public static final int tv_next = 2131232021;
    /**
     * The Tv nick.
     */
    public static final int tv_nick = 2131232022;
    /**
     * The Tv nickname.
     */
    public static final int tv_nickname = 2131232023;
    /**
     * The Tv nocar.
     */
    public static final int tv_nocar = 2131232024;
    /**
     * The Tv nochange.
     */
    public static final int tv_nochange = 2131232025;
    /**
     * The Tv norecomm.
     */
    public static final int tv_norecomm = 2131232026;
    /**
     * The Tv nowcount.
     */
    public static final int tv_nowcount = 2131232027;
    /**
     * The Tv nstart.
     */
    public static final int tv_nstart = 2131232028;
    /**
     * The Tv num.
     */
    public static final int tv_num = 2131232029;
    /**
     * The Tv number.
     */
    public static final int tv_number = 2131232030;
    /**
     * The Tv number 1.
     */
    public static final int tv_number1 = 2131232031;
    /**
     * The Tv number 2.
     */
    public static final int tv_number2 = 2131232032;
    /**
     * The Tv number 3.
     */
    public static final int tv_number3 = 2131232033;
    /**
     * The Tv oil.
     */
    public static final int tv_oil = 2131232034;
    /**
     * The Tv order.
     */
    public static final int tv_order = 2131232035;
    /**
     * The Tv order comment.
     */
    public static final int tv_order_comment = 2131232036;
    /**
     * The Tv order info.
     */
    public static final int tv_order_info = 2131232037;
    /**
     * The Tv output.
     */
    public static final int tv_output = 2131232038;
    /**
     * The Tv outputtips.
     */
    public static final int tv_outputtips = 2131232039;
    /**
     * The Tv paihang.
     */
    public static final int tv_paihang = 2131232040;
    /**
     * The Tv pay.
     */
    public static final int tv_pay = 2131232041;
    /**
     * The Tv pay 1.
     */
    public static final int tv_pay1 = 2131232042;
    /**
     * The Tv pay 2.
     */
    public static final int tv_pay2 = 2131232043;
    /**
     * The Tv pay 3.
     */
    public static final int tv_pay3 = 2131232044;
    /**
     * The Tv pay 4.
     */
    public static final int tv_pay4 = 2131232045;
    /**
     * The Tv pay 5.
     */
    public static final int tv_pay5 = 2131232046;
    /**
     * The Tv pay 6.
     */
    public static final int tv_pay6 = 2131232047;
    /**
     * The Tv paymoney.
     */
    public static final int tv_paymoney = 2131232048;
    /**
     * The Tv paypassword.
     */
    public static final int tv_paypassword = 2131232049;
    /**
     * The Tv percent.
     */
    public static final int tv_percent = 2131232050;
    /**
     * The Tv phone.
     */
    public static final int tv_phone = 2131232051;
    /**
     * The Tv pinfen.
     */
    public static final int tv_pinfen = 2131232052;
    /**
     * The Tv pinlei.
     */
    public static final int tv_pinlei = 2131232053;
    /**
     * The Tv pinpai.
     */
    public static final int tv_pinpai = 2131232054;
    /**
     * The Tv pj.
     */
    public static final int tv_pj = 2131232055;
    /**
     * The Tv pl.
     */
    public static final int tv_pl = 2131232056;
    /**
     * The Tv pltips.
     */
    public static final int tv_pltips = 2131232057;
    /**
     * The Tv point.
     */
    public static final int tv_point = 2131232058;
    /**
     * The Tv price.
     */
    public static final int tv_price = 2131232059;
    /**
     * The Tv progress.
     */
    public static final int tv_progress = 2131232060;
    /**
     * The Tv qctips.
     */
    public static final int tv_qctips = 2131232061;
    /**
     * The Tv qd.
     */
    public static final int tv_qd = 2131232062;
    /**
     * The Tv qiu.
     */
    public static final int tv_qiu = 2131232063;
    /**
     * The Tv qname.
     */
    public static final int tv_qname = 2131232064;
    /**
     * The Tv qrcode.
     */
    public static final int tv_qrcode = 2131232065;
    /**
     * The Tv qrdd.
     */
    public static final int tv_qrdd = 2131232066;
    /**
     * The Tv query.
     */
    public static final int tv_query = 2131232067;
    /**
     * The Tv quit.
     */
    public static final int tv_quit = 2131232068;
    /**
     * The Tv qxtk.
     */
    public static final int tv_qxtk = 2131232069;
    /**
     * The Tv qzbd.
     */
    public static final int tv_qzbd = 2131232070;
    /**
     * The Tv reason.
     */
    public static final int tv_reason = 2131232071;
    /**
     * The Tv relay.
     */
    public static final int tv_relay = 2131232072;
    /**
     * The Tv release.
     */
    public static final int tv_release = 2131232073;
    /**
     * The Tv reset.
     */
    public static final int tv_reset = 2131232074;
    /**
     * The Tv right.
     */
    public static final int tv_right = 2131232075;
    /**
     * The Tv rlsb.
     */
    public static final int tv_rlsb = 2131232076;
    /**
     * The Tv ry.
     */
    public static final int tv_ry = 2131232077;
    /**
     * The Tv ryxx.
     */
    public static final int tv_ryxx = 2131232078;
    /**
     * The Tv rzxx.
     */
    public static final int tv_rzxx = 2131232079;
    /**
     * The Tv saoma.
     */
    public static final int tv_saoma = 2131232080;
    /**
     * The Tv saomatips.
     */
    public static final int tv_saomatips = 2131232081;
    /**
     * The Tv save.
     */
    public static final int tv_save = 2131232082;
    /**
     * The Tv saveimage.
     */
    public static final int tv_saveimage = 2131232083;
    /**
     * The Tv scity.
     */
    public static final int tv_scity = 2131232084;
    /**
     * The Tv scxx.
     */
    public static final int tv_scxx = 2131232085;
    /**
     * The Tv search.
     */
    public static final int tv_search = 2131232086;
    /**
     * The Tv seek current progress.
     */
    public static final int tv_seek_current_progress = 2131232087;
    /**
     * The Tv seek duration.
     */
    public static final int tv_seek_duration = 2131232088;
    /**
     * The Tv seektips.
     */
    public static final int tv_seektips = 2131232089;
    /**
     * The Tv send.
     */
    public static final int tv_send = 2131232090;
    /**
     * The Tv sendimg.
     */
    public static final int tv_sendimg = 2131232091;
    /**
     * The Tv setime.
     */
    public static final int tv_setime = 2131232092;
    /**
     * The Tv sex.
     */
    public static final int tv_sex = 2131232093;
    /**
     * The Tv sfprice.
     */
    public static final int tv_sfprice = 2131232094;
    /**
     * The Tv sfz.
     */
    public static final int tv_sfz = 2131232095;
    /**
     * The Tv sfzbz.
     */
    public static final int tv_sfzbz = 2131232096;
    /**
     * The Tv sfzfmxx.
     */
    public static final int tv_sfzfmxx = 2131232097;
    /**
     * The Tv sfzm.
     */
    public static final int tv_sfzm = 2131232098;
    /**
     * The Tv sfztips.
     */
    public static final int tv_sfztips = 2131232099;
    /**
     * The Tv sfzzmxx.
     */
    public static final int tv_sfzzmxx = 2131232100;
    /**
     * The Tv shaixuan.
     */
    public static final int tv_shaixuan = 2131232101;
    /**
     * The Tv share.
     */
    public static final int tv_share = 2131232102;
    /**
     * The Tv share desc.
     */
    public static final int tv_share_desc = 2131232103;
    /**
     * The Tv share title.
     */
    public static final int tv_share_title = 2131232104;
    /**
     * The Tv shopname.
     */
    public static final int tv_shopname = 2131232105;
    /**
     * The Tv shoptime.
     */
    public static final int tv_shoptime = 2131232106;
    /**
     * The Tv shoptimetips.
     */
    public static final int tv_shoptimetips = 2131232107;
    /**
     * The Tv shouc.
     */
    public static final int tv_shouc = 2131232108;
    /**
     * The Tv shour.
     */
    public static final int tv_shour = 2131232109;
    /**
     * The Tv show.
     */
    public static final int tv_show = 2131232110;
    /**
     * The Tv showcar.
     */
    public static final int tv_showcar = 2131232111;
    /**
     * The Tv shtj.
     */
    public static final int tv_shtj = 2131232112;
    /**
     * The Tv sigle.
     */
    public static final int tv_sigle = 2131232113;
    /**
     * The Tv sign.
     */
    public static final int tv_sign = 2131232114;
    /**
     * The Tv sixin.
     */
    public static final int tv_sixin = 2131232115;
    /**
     * The Tv size.
     */
    public static final int tv_size = 2131232116;
    /**
     * The Tv sj.
     */
    public static final int tv_sj = 2131232117;
    /**
     * The Tv sjh.
     */
    public static final int tv_sjh = 2131232118;
    /**
     * The Tv sjtips.
     */
    public static final int tv_sjtips = 2131232119;
    /**
     * The Tv skip.
     */
    public static final int tv_skip = 2131232120;
    /**
     * The Tv smrz.
     */
    public static final int tv_smrz = 2131232121;
    /**
     * The Tv songc.
     */
    public static final int tv_songc = 2131232122;
    /**
     * The Tv songctips.
     */
    public static final int tv_songctips = 2131232123;
    /**
     * The Tv speed.
     */
    public static final int tv_speed = 2131232124;
    /**
     * The Tv spnumber.
     */
    public static final int tv_spnumber = 2131232125;
    /**
     * The Tv start.
     */
    public static final int tv_start = 2131232126;
    /**
     * The Tv startdate.
     */
    public static final int tv_startdate = 2131232127;
    /**
     * The Tv status.
     */
    public static final int tv_status = 2131232128;
    /**
     * The Tv statustips.
     */
    public static final int tv_statustips = 2131232129;
    /**
     * The Tv submit.
     */
    public static final int tv_submit = 2131232130;
    /**
     * The Tv success.
     */
    public static final int tv_success = 2131232131;
    /**
     * The Tv swhere.
     */
    public static final int tv_swhere = 2131232132;
    /**
     * The Tv syqc.
     */
    public static final int tv_syqc = 2131232133;
    /**
     * The Tv tab five.
     */
    public static final int tv_tab_five = 2131232134;
    /**
     * The Tv tab four.
     */
    public static final int tv_tab_four = 2131232135;
    /**
     * The Tv tab one.
     */
    public static final int tv_tab_one = 2131232136;
    /**
     * The Tv tab three.
     */
    public static final int tv_tab_three = 2131232137;
    /**
     * The Tv tab two.
     */
    public static final int tv_tab_two = 2131232138;
    /**
     * The Tv task.
     */
    public static final int tv_task = 2131232139;
    /**
     * The Tv text.
     */
    public static final int tv_text = 2131232140;
    /**
     * The Tv textsize.
     */
    public static final int tv_textsize = 2131232141;
    /**
     * The Tv time.
     */
    public static final int tv_time = 2131232142;
    /**
     * The Tv times.
     */
    public static final int tv_times = 2131232143;
    /**
     * The Tv timetips.
     */
    public static final int tv_timetips = 2131232144;
    /**
     * The Tv tips.
     */
    public static final int tv_tips = 2131232145;
    /**
     * The Tv tips 1.
     */
    public static final int tv_tips1 = 2131232146;
    /**
     * The Tv tips 2.
     */
    public static final int tv_tips2 = 2131232147;
    /**
     * The Tv tipss.
     */
    public static final int tv_tipss = 2131232148;
    /**
     * The Tv title.
     */
    public static final int tv_title = 2131232149;
    /**
     * The Tv title 1.
     */
    public static final int tv_title1 = 2131232150;
    /**
     * The Tv title 2.
     */
    public static final int tv_title2 = 2131232151;
    /**
     * The Tv title 3.
     */
    public static final int tv_title3 = 2131232152;
    /**
     * The Tv tlx.
     */
    public static final int tv_tlx = 2131232153;
    /**
     * The Tv togo.
     */
    public static final int tv_togo = 2131232154;
    /**
     * The Tv tous.
     */
    public static final int tv_tous = 2131232155;
    /**
     * The Tv tuic.
     */
    public static final int tv_tuic = 2131232156;
    /**
     * The Tv txjetips.
     */
    public static final int tv_txjetips = 2131232157;
    /**
     * The Tv type.
     */
    public static final int tv_type = 2131232158;
    /**
     * The Tv tytk.
     */
    public static final int tv_tytk = 2131232159;
    /**
     * The Tv uname.
     */
    public static final int tv_uname = 2131232160;
    /**
     * The Tv use.
     */
    public static final int tv_use = 2131232161;
    /**
     * The Tv user.
     */
    public static final int tv_user = 2131232162;
    /**
     * The Tv users.
     */
    public static final int tv_users = 2131232163;
    /**
     * The Tv verb.
     */
    public static final int tv_verb = 2131232164;
    /**
     * The Tv version.
     */
    public static final int tv_version = 2131232165;
    /**
     * The Tv vinno.
     */
    public static final int tv_vinno = 2131232166;
    /**
     * The Tv vinnotips.
     */
    public static final int tv_vinnotips = 2131232167;
    /**
     * The Tv voice.
     */
    public static final int tv_voice = 2131232168;
    /**
     * The Tv wait.
     */
    public static final int tv_wait = 2131232169;
    /**
     * The Tv wchat.
     */
    public static final int tv_wchat = 2131232170;
    /**
     * The Tv week.
     */
    public static final int tv_week = 2131232171;
    /**
     * The Tv where.
     */
    public static final int tv_where = 2131232172;
    /**
     * The Tv wxhy.
     */
    public static final int tv_wxhy = 2131232173;
    /**
     * The Tv wxpyq.
     */
    public static final int tv_wxpyq = 2131232174;
    /**
     * The Tv xcdd.
     */
    public static final int tv_xcdd = 2131232175;
    /**
     * The Tv xctips.
     */
    public static final int tv_xctips = 2131232176;
    /**
     * The Tv xcxq.
     */
    public static final int tv_xcxq = 2131232177;
    /**
     * The Tv xcxx.
     */
    public static final int tv_xcxx = 2131232178;
    /**
     * The Tv xcyq.
     */
    public static final int tv_xcyq = 2131232179;
    /**
     * The Tv xq.
     */
    public static final int tv_xq = 2131232180;
    /**
     * The Tv xy.
     */
    public static final int tv_xy = 2131232181;
    /**
     * The Tv yaoqiu.
     */
    public static final int tv_yaoqiu = 2131232182;
    /**
     * The Tv yhc.
     */
    public static final int tv_yhc = 2131232183;
    /**
     * The Tv youy.
     */
    public static final int tv_youy = 2131232184;
    /**
     * The Tv yprice.
     */
    public static final int tv_yprice = 2131232185;
    /**
     * The Tv yqc.
     */
    public static final int tv_yqc = 2131232186;
    /**
     * The Tv yrz.
     */
    public static final int tv_yrz = 2131232187;
    /**
     * The Tv yue.
     */
    public static final int tv_yue = 2131232188;
    /**
     * The Tv yyrtips.
     */
    public static final int tv_yyrtips = 2131232189;
    /**
     * The Tv yysjtips.
     */
    public static final int tv_yysjtips = 2131232190;
    /**
     * The Tv yytips.
     */
    public static final int tv_yytips = 2131232191;
    /**
     * The Tv yyzztips.
     */
    public static final int tv_yyzztips = 2131232192;
    /**
     * The Tv yyzztipss.
     */
    public static final int tv_yyzztipss = 2131232193;
    /**
     * The Tv yyzzxx.
     */
    public static final int tv_yyzzxx = 2131232194;
    /**
     * The Tv yzzzbz.
     */
    public static final int tv_yzzzbz = 2131232195;
    /**
     * The Tv zan.
     */
    public static final int tv_zan = 2131232196;
    /**
     * The Tv zclc.
     */
    public static final int tv_zclc = 2131232197;
    /**
     * The Tv zdtips.
     */
    public static final int tv_zdtips = 2131232198;
    /**
     * The Tv zhaddress.
     */
    public static final int tv_zhaddress = 2131232199;
    /**
     * The Tv zhic.
     */
    public static final int tv_zhic = 2131232200;
    /**
     * The Tv zhpx.
     */
    public static final int tv_zhpx = 2131232201;
    /**
     * The Tv zjprice.
     */
    public static final int tv_zjprice = 2131232202;
    /**
     * The Tv zl.
     */
    public static final int tv_zl = 2131232203;
    /**
     * The Tv zltips.
     */
    public static final int tv_zltips = 2131232204;
    /**
     * The Tv zsxx.
     */
    public static final int tv_zsxx = 2131232205;
    /**
     * The Tv zudui.
     */
    public static final int tv_zudui = 2131232206;
    /**
     * The Tv zuduitips.
     */
    public static final int tv_zuduitips = 2131232207;
    /**
     * The Tv zulin.
     */
    public static final int tv_zulin = 2131232208;
    /**
     * The Tv zulininfo.
     */
    public static final int tv_zulininfo = 2131232209;
    /**
     * The Tv zulinsearch.
     */
    public static final int tv_zulinsearch = 2131232210;
    /**
     * The Tv zutips.
     */
    public static final int tv_zutips = 2131232211;
    /**
     * The Tv zxgt.
     */
    public static final int tv_zxgt = 2131232212;
    /**
     * The Tv zz user.
     */
    public static final int tv_zz_user = 2131232213;
    /**
     * The Tv zz xx.
     */
    public static final int tv_zz_xx = 2131232214;
    /**
     * The Tv zzdz.
     */
    public static final int tv_zzdz = 2131232215;
    /**
     * The Tv zzfzr.
     */
    public static final int tv_zzfzr = 2131232216;
    /**
     * The Tv zzfzrtips.
     */
    public static final int tv_zzfzrtips = 2131232217;
    /**
     * The Tv zzmctips.
     */
    public static final int tv_zzmctips = 2131232218;
    /**
     * The Tv zzwztips.
     */
    public static final int tv_zzwztips = 2131232219;
    /**
     * The Tv zzxx.
     */
    public static final int tv_zzxx = 2131232220;
    /**
     * The Txt cancel.
     */
    public static final int txt_cancel = 2131232221;
    /**
     * The Txt msg.
     */
    public static final int txt_msg = 2131232222;
    /**
     * The Txt title.
     */
    public static final int txt_title = 2131232223;
    /**
     * The Type 16 9.
     */
    public static final int type_16_9 = 2131232224;
    /**
     * The Type 4 3.
     */
    public static final int type_4_3 = 2131232225;
    /**
     * The Type center crop.
     */
    public static final int type_center_crop = 2131232226;
    /**
     * The Type default.
     */
    public static final int type_default = 2131232227;
    /**
     * The Type match parent.
     */
    public static final int type_match_parent = 2131232228;
    /**
     * The Type original.
     */
    public static final int type_original = 2131232229;
    /**
     * The Typename.
     */
    public static final int typename = 2131232230;
    /**
     * The Unchecked.
     */
    public static final int unchecked = 2131232231;
    /**
     * The constant uniform.
     */
    public static final int uniform = 2131232232;
    /**
     * The constant unlabeled.
     */
    public static final int unlabeled = 2131232233;
    /**
     * The constant up.
     */
    public static final int up = 2131232234;
    /**
     * The Use logo.
     */
    public static final int useLogo = 2131232235;
    /**
     * The User head.
     */
    public static final int user_head = 2131232236;
    /**
     * The Userhead.
     */
    public static final int userhead = 2131232237;
    /**
     * The V.
     */
    public static final int v = 2131232238;
    /**
     * The V 21.
     */
    public static final int v21 = 2131232239;
    /**
     * The Version layout.
     */
    public static final int version_layout = 2131232240;
    /**
     * The Version textview.
     */
    public static final int version_textview = 2131232241;
    /**
     * The Vi line 0.
     */
    public static final int vi_line0 = 2131232242;
    /**
     * The Vi line 1.
     */
    public static final int vi_line1 = 2131232243;
    /**
     * The Vi line 2.
     */
    public static final int vi_line2 = 2131232244;
    /**
     * The Vi line 3.
     */
    public static final int vi_line3 = 2131232245;
    /**
     * The Vi line 4.
     */
    public static final int vi_line4 = 2131232246;
    /**
     * The Vi line 5.
     */
    public static final int vi_line5 = 2131232247;
    /**
     * The Vi line 6.
     */
    public static final int vi_line6 = 2131232248;
    /**
     * The Vi line 7.
     */
    public static final int vi_line7 = 2131232249;
    /**
     * The Vi xuxian.
     */
    public static final int vi_xuxian = 2131232250;
    /**
     * The Video back.
     */
    public static final int video_back = 2131232251;
    /**
     * The Video controller.
     */
    public static final int video_controller = 2131232252;
    /**
     * The Video controller bottom.
     */
    public static final int video_controller_bottom = 2131232253;
    /**
     * The Video controller error.
     */
    public static final int video_controller_error = 2131232254;
    /**
     * The Video controller title.
     */
    public static final int video_controller_title = 2131232255;
    /**
     * The Video error info.
     */
    public static final int video_error_info = 2131232256;
    /**
     * The Video error retry.
     */
    public static final int video_error_retry = 2131232257;
    /**
     * The Video full screen.
     */
    public static final int video_full_screen = 2131232258;
    /**
     * The Video loading.
     */
    public static final int video_loading = 2131232259;
    /**
     * The Video progress overlay.
     */
    public static final int video_progress_overlay = 2131232260;
    /**
     * The Video surface.
     */
    public static final int video_surface = 2131232261;
    /**
     * The Video system overlay.
     */
    public static final int video_system_overlay = 2131232262;
    /**
     * The Video title.
     */
    public static final int video_title = 2131232263;
    /**
     * The Video view.
     */
    public static final int video_view = 2131232264;
    /**
     * The View line.
     */
    public static final int viewLine = 2131232265;
    /**
     * The View pager.
     */
    public static final int viewPager = 2131232266;
    /**
     * The View offset helper.
     */
    public static final int view_offset_helper = 2131232267;
    /**
     * The View pager photo.
     */
    public static final int view_pager_photo = 2131232268;
    /**
     * The constant view_tree_lifecycle_owner.
     */
    public static final int view_tree_lifecycle_owner = 2131232269;
    /**
     * The constant view_tree_saved_state_registry_owner.
     */
    public static final int view_tree_saved_state_registry_owner = 2131232270;
    /**
     * The constant view_tree_view_model_store_owner.
     */
    public static final int view_tree_view_model_store_owner = 2131232271;
    /**
     * The Viewfinder view.
     */
    public static final int viewfinder_view = 2131232272;
    /**
     * The Viewline.
     */
    public static final int viewline = 2131232273;
    /**
     * The Visible.
     */
    public static final int visible = 2131232274;
    /**
     * The constant visible_removing_fragment_view_tag.
     */
    public static final int visible_removing_fragment_view_tag = 2131232275;
    /**
     * The Vvp.
     */
    public static final int vvp = 2131232276;
    /**
     * The Webview.
     */
    public static final int webview = 2131232277;
    /**
     * The With text.
     */
    public static final int withText = 2131232278;
    /**
     * The constant withinBounds.
     */
    public static final int withinBounds = 2131232279;
    /**
     * The Wrap.
     */
    public static final int wrap = 2131232280;
    /**
     * The Wrap content.
     */
    public static final int wrap_content = 2131232281;
    /**
     * The Wrap reverse.
     */
    public static final int wrap_reverse = 2131232282;
    /**
     * The Wv popwin.
     */
    public static final int wvPopwin = 2131232283;
    /**
     * The Xc tips.
     */
    public static final int xc_tips = 2131232284;
    /**
     * The Year.
     */
    public static final int year = 2131232285;
    /**
     * The Zdswitch.
     */
    public static final int zdswitch = 2131232286;
    /**
     * The Zero corner chip.
     */
    public static final int zero_corner_chip = 2131232287;
    /**
     * The Zpzy.
     */
    public static final int zpzy = 2131232288;
}
