/*
 * Declares named int constants in the Android resource ID form, one constant per identifier name.
 * Each value packs three fields: a top byte of 0x7f, a type byte of 0x08 that every constant here
 * shares, and a 16-bit entry index. Indexes start at 0x0000 and rise by one with no gaps, in the
 * order of the names' character codes, so names that sort next to each other get numbers that are
 * next to each other. The class has no mutable state and no methods, and it cannot be
 * instantiated, so callers only ever read its constants through the class name.
 */
package com.calnelio.one;

/**
 * The class is final, has only static members and has a private constructor, so it acts purely as
 * a namespace. Nothing can create an instance of it or subclass it. Because each name gets its own
 * index, no two constants here share a value.
 */
public final class R$id {
  /**
   * The value 0x7f080000 splits into 0x7f (package byte), 0x08 (type byte) and 0x0000 (entry
   * index). That makes this entry index 0, with a decimal value of 2131230720. The top bit is
   * clear, so every constant in the class is a positive int and none can equal a negative marker
   * such as -1.
   */
  public static final int ALT = 0x7f080000;

  /**
   * Each field is static final and set from a literal, which makes it a compile-time constant. The
   * Java compiler copies the number into every class that reads it, and the constant can serve as
   * a case label in a switch. A changed value therefore reaches callers only after they are
   * recompiled as well.
   */
  public static final int BOTTOM_END = 0x7f080001;

  public static final int BOTTOM_START = 0x7f080002;

  /**
   * The entry index grows by exactly one per name. CTRL is the fourth name in code-point order
   * (ALT, BOTTOM_END, BOTTOM_START, CTRL), so its low half is 0x0003. Names are compared character
   * by character, which is why BOTTOM_END ('E' = 0x45) comes before BOTTOM_START ('S' = 0x53).
   */
  public static final int CTRL = 0x7f080003;

  /**
   * The three fields can be recovered with shifts and masks. For FUNCTION (0x7f080004), value >>>
   * 24 gives 0x7f, (value >>> 16) & 0xff gives 0x08, and value & 0xffff gives 4, its position in
   * the sorted name list.
   */
  public static final int FUNCTION = 0x7f080004;

  public static final int META = 0x7f080005;

  public static final int NO_DEBUG = 0x7f080006;

  public static final int SHIFT = 0x7f080007;

  public static final int SHOW_ALL = 0x7f080008;

  public static final int SHOW_PATH = 0x7f080009;

  public static final int SHOW_PROGRESS = 0x7f08000a;

  public static final int SYM = 0x7f08000b;

  public static final int TOP_END = 0x7f08000c;

  /**
   * TOP_START closes the uppercase run at index 0x000d, the fourteenth entry. The next name,
   * about_ll, takes 0x000e because every uppercase letter (0x41 to 0x5a) has a lower code than
   * every lowercase letter (0x61 to 0x7a). All fully uppercase names therefore sort ahead of any
   * name that starts in lowercase.
   */
  public static final int TOP_START = 0x7f08000d;

  public static final int about_ll = 0x7f08000e;

  /**
   * The order uses raw code points, not a locale collation. accelerate follows about_ll because at
   * the second character 'c' (0x63) comes after 'b' (0x62). Nothing else, such as word boundaries
   * or underscores read as spaces, affects the order.
   */
  public static final int accelerate = 0x7f08000f;

  public static final int accessibility_action_clickable_span = 0x7f080010;

  /**
   * The accessibility_custom_action_N group holds 32 names, with N from 0 to 31, filling the
   * entries 0x0011 to 0x0030 with no gaps (0x30 - 0x11 + 1 = 32). Within the group the order is
   * textual, not numeric. The ID for action N therefore cannot be computed as this value plus N;
   * each one must be read by its own name.
   */
  public static final int accessibility_custom_action_0 = 0x7f080011;

  public static final int accessibility_custom_action_1 = 0x7f080012;

  /**
   * Suffix 10 lands at 0x0013, right after suffix 1 (0x0012) and before suffix 2. The comparison
   * of "10" against "2" is settled at the first character, where '1' (0x31) is lower than '2'
   * (0x32).
   */
  public static final int accessibility_custom_action_10 = 0x7f080013;

  public static final int accessibility_custom_action_11 = 0x7f080014;

  public static final int accessibility_custom_action_12 = 0x7f080015;

  public static final int accessibility_custom_action_13 = 0x7f080016;

  public static final int accessibility_custom_action_14 = 0x7f080017;

  public static final int accessibility_custom_action_15 = 0x7f080018;

  public static final int accessibility_custom_action_16 = 0x7f080019;

  public static final int accessibility_custom_action_17 = 0x7f08001a;

  public static final int accessibility_custom_action_18 = 0x7f08001b;

  public static final int accessibility_custom_action_19 = 0x7f08001c;

  /**
   * Worked trace for suffix 2. Entries 0x0011 and 0x0012 hold suffixes 0 and 1, and the ten
   * suffixes 10 to 19 take 0x0013 to 0x001c. Suffix 2 therefore gets 0x001d, not the 0x0013 that
   * numeric order would give.
   */
  public static final int accessibility_custom_action_2 = 0x7f08001d;

  /**
   * Suffix 20 follows suffix 2 directly because "2" is a prefix of "20", and a string that is a
   * prefix of another always sorts first.
   */
  public static final int accessibility_custom_action_20 = 0x7f08001e;

  public static final int accessibility_custom_action_21 = 0x7f08001f;

  public static final int accessibility_custom_action_22 = 0x7f080020;

  public static final int accessibility_custom_action_23 = 0x7f080021;

  public static final int accessibility_custom_action_24 = 0x7f080022;

  public static final int accessibility_custom_action_25 = 0x7f080023;

  public static final int accessibility_custom_action_26 = 0x7f080024;

  public static final int accessibility_custom_action_27 = 0x7f080025;

  public static final int accessibility_custom_action_28 = 0x7f080026;

  public static final int accessibility_custom_action_29 = 0x7f080027;

  /**
   * Suffix 3 sits at 0x0028. After suffix 2 (0x001d), the suffixes 20 to 29 take ten entries,
   * 0x001e to 0x0027. Suffix 3 then lands at 0x0028, and 30 and 31 take 0x0029 and 0x002a before
   * suffix 4.
   */
  public static final int accessibility_custom_action_3 = 0x7f080028;

  public static final int accessibility_custom_action_30 = 0x7f080029;

  public static final int accessibility_custom_action_31 = 0x7f08002a;

  public static final int accessibility_custom_action_4 = 0x7f08002b;

  public static final int accessibility_custom_action_5 = 0x7f08002c;

  public static final int accessibility_custom_action_6 = 0x7f08002d;

  public static final int accessibility_custom_action_7 = 0x7f08002e;

  public static final int accessibility_custom_action_8 = 0x7f08002f;

  /**
   * Suffix 9 ends the group at 0x0030. From 4 onward no two-digit suffixes fall in between, so 4
   * through 9 fill six consecutive entries, 0x002b to 0x0030.
   */
  public static final int accessibility_custom_action_9 = 0x7f080030;

  /**
   * actTitle1 (0x0031) sorts before action0 (0x0033) because at the fourth character 'T' (0x54) is
   * lower than 'i' (0x69). Names with capitals mid-word can therefore land away from the lowercase
   * names they look related to.
   */
  public static final int actTitle1 = 0x7f080031;

  public static final int actTitle2 = 0x7f080032;

  /**
   * action0 comes before action_bar because '0' (0x30) is lower than '_' (0x5f). After it, the
   * whole run of names starting with action_ fills 0x0034 to 0x004c.
   */
  public static final int action0 = 0x7f080033;

  public static final int action_bar = 0x7f080034;

  public static final int action_bar_activity_content = 0x7f080035;

  public static final int action_bar_container = 0x7f080036;

  public static final int action_bar_root = 0x7f080037;

  public static final int action_bar_spinner = 0x7f080038;

  public static final int action_bar_subtitle = 0x7f080039;

  public static final int action_bar_title = 0x7f08003a;

  public static final int action_container = 0x7f08003b;

  public static final int action_context_bar = 0x7f08003c;

  public static final int action_divider = 0x7f08003d;

  public static final int action_feedback = 0x7f08003e;

  public static final int action_image = 0x7f08003f;

  public static final int action_introduce = 0x7f080040;

  public static final int action_logout = 0x7f080041;

  public static final int action_menu_divider = 0x7f080042;

  public static final int action_menu_presenter = 0x7f080043;

  public static final int action_mode_bar = 0x7f080044;

  public static final int action_mode_bar_stub = 0x7f080045;

  public static final int action_mode_close_button = 0x7f080046;

  public static final int action_ok = 0x7f080047;

  public static final int action_reduce = 0x7f080048;

  public static final int action_register = 0x7f080049;

  public static final int action_text = 0x7f08004a;

  public static final int action_write_comment = 0x7f08004b;

  public static final int action_write_feedback = 0x7f08004c;

  /**
   * actionbarLayoutId (0x004d) falls between action_write_feedback (0x004c) and actions (0x004e).
   * At the seventh character, '_' (0x5f) sorts below 'b' (0x62), which sorts below 's' (0x73).
   */
  public static final int actionbarLayoutId = 0x7f08004d;

  public static final int actions = 0x7f08004e;

  public static final int activity_chooser_view_content = 0x7f08004f;

  public static final int add = 0x7f080050;

  public static final int agreementCheckBox = 0x7f080051;

  public static final int aigcOrderLL = 0x7f080052;

  public static final int aigcReduceDescribe = 0x7f080053;

  public static final int alertTitle = 0x7f080054;

  public static final int aligned = 0x7f080055;

  public static final int all = 0x7f080056;

  public static final int always = 0x7f080057;

  public static final int animateToEnd = 0x7f080058;

  public static final int animateToStart = 0x7f080059;

  public static final int arc = 0x7f08005a;

  public static final int articleDetailFragment = 0x7f08005b;

  public static final int asConfigured = 0x7f08005c;

  public static final int async = 0x7f08005d;

  public static final int auto = 0x7f08005e;

  /**
   * The order here is autoComplete (0x005f), then autoCompleteTextViewPlagiarismRequirement
   * (0x0060), then autoCompleteToEnd (0x0061). After the shared "autoCompleteT", the long name has
   * 'e' (0x65), which is lower than 'o' (0x6f). Length matters only when one name is a prefix of
   * another, as with the bare autoComplete.
   */
  public static final int autoComplete = 0x7f08005f;

  public static final int autoCompleteTextViewPlagiarismRequirement = 0x7f080060;

  public static final int autoCompleteToEnd = 0x7f080061;

  public static final int autoCompleteToStart = 0x7f080062;

  public static final int automatic = 0x7f080063;

  public static final int availableTimes = 0x7f080064;

  public static final int balance = 0x7f080065;

  /**
   * bang_c_listview (0x0066) comes before bang_cauthor_tv (0x0067) because '_' (0x5f) is lower
   * than 'a' (0x61). An underscore after a shared prefix puts a name ahead of any lowercase
   * continuation of that prefix.
   */
  public static final int bang_c_listview = 0x7f080066;

  public static final int bang_cauthor_tv = 0x7f080067;

  public static final int bang_ccontent_tv = 0x7f080068;

  public static final int bang_cdate_tv = 0x7f080069;

  public static final int bang_common_tips = 0x7f08006a;

  public static final int bang_e_iv = 0x7f08006b;

  public static final int bang_e_section1 = 0x7f08006c;

  public static final int bang_e_section2 = 0x7f08006d;

  public static final int bang_e_section3 = 0x7f08006e;

  public static final int bang_e_section4 = 0x7f08006f;

  public static final int bang_e_vp = 0x7f080070;

  public static final int bang_eauthor_tv = 0x7f080071;

  public static final int bang_econtent_tv = 0x7f080072;

  public static final int bang_edate_tv = 0x7f080073;

  public static final int bang_etitle_tv = 0x7f080074;

  public static final int banner = 0x7f080075;

  public static final int bannerDescribe = 0x7f080076;

  public static final int bannerImage = 0x7f080077;

  public static final int bannerTitle = 0x7f080078;

  public static final int banner_content = 0x7f080079;

  public static final int barrier = 0x7f08007a;

  public static final int baseInfoLL = 0x7f08007b;

  public static final int baseline = 0x7f08007c;

  public static final int beginOnFirstDraw = 0x7f08007d;

  public static final int beginning = 0x7f08007e;

  public static final int bg_view = 0x7f08007f;

  public static final int blocking = 0x7f080080;

  public static final int bottom = 0x7f080081;

  public static final int bottomTips = 0x7f080082;

  public static final int bounce = 0x7f080083;

  public static final int btn_countdown = 0x7f080084;

  public static final int btn_one = 0x7f080085;

  public static final int btn_parent_view = 0x7f080086;

  public static final int btn_two = 0x7f080087;

  public static final int businessZone = 0x7f080088;

  public static final int buttonPanel = 0x7f080089;

  public static final int buyMemberBtn = 0x7f08008a;

  public static final int cancel_action = 0x7f08008b;

  public static final int cancel_button = 0x7f08008c;

  public static final int cancle = 0x7f08008d;

  public static final int center = 0x7f08008e;

  public static final int center_horizontal = 0x7f08008f;

  public static final int center_vertical = 0x7f080090;

  public static final int chain = 0x7f080091;

  public static final int chains = 0x7f080092;

  /**
   * check1 to check4 take 0x0093 to 0x0096, and checkAgain follows at 0x0097, because the digits
   * (0x30 to 0x39) sort below the uppercase letters.
   */
  public static final int check1 = 0x7f080093;

  public static final int check2 = 0x7f080094;

  public static final int check3 = 0x7f080095;

  public static final int check4 = 0x7f080096;

  public static final int checkAgain = 0x7f080097;

  public static final int checkBtn = 0x7f080098;

  public static final int checkId = 0x7f080099;

  public static final int checkNotice = 0x7f08009a;

  public static final int checkbox = 0x7f08009b;

  public static final int checked = 0x7f08009c;

  public static final int chip = 0x7f08009d;

  public static final int chip1 = 0x7f08009e;

  public static final int chip2 = 0x7f08009f;

  public static final int chip3 = 0x7f0800a0;

  public static final int chip_group = 0x7f0800a1;

  public static final int chronometer = 0x7f0800a2;

  public static final int circle_center = 0x7f0800a3;

  public static final int clear_text = 0x7f0800a4;

  public static final int clip_horizontal = 0x7f0800a5;

  public static final int clip_vertical = 0x7f0800a6;

  /**
   * clockIn (0x00a7), clockInLL (0x00a8), clock_ll (0x00a9) and clockwise (0x00aa) show a run of
   * ties broken in turn. The bare prefix comes first, then 'I' (0x49), then '_' (0x5f), then 'w'
   * (0x77).
   */
  public static final int clockIn = 0x7f0800a7;

  public static final int clockInLL = 0x7f0800a8;

  public static final int clock_ll = 0x7f0800a9;

  public static final int clockwise = 0x7f0800aa;

  public static final int closeBtn = 0x7f0800ab;

  public static final int closeLL = 0x7f0800ac;

  public static final int closeTV = 0x7f0800ad;

  public static final int collapseActionView = 0x7f0800ae;

  public static final int comment_author_tv = 0x7f0800af;

  public static final int comment_content_tv = 0x7f0800b0;

  public static final int comment_date_tv = 0x7f0800b1;

  public static final int comment_head_tv = 0x7f0800b2;

  public static final int comment_tips = 0x7f0800b3;

  public static final int commonOrderRecords = 0x7f0800b4;

  public static final int confirm_button = 0x7f0800b5;

  public static final int contact = 0x7f0800b6;

  public static final int contactBtn = 0x7f0800b7;

  public static final int contactZone = 0x7f0800b8;

  public static final int container = 0x7f0800b9;

  public static final int content = 0x7f0800ba;

  public static final int contentPanel = 0x7f0800bb;

  public static final int content_view = 0x7f0800bc;

  public static final int contiguous = 0x7f0800bd;

  public static final int coordinator = 0x7f0800be;

  public static final int copy = 0x7f0800bf;

  public static final int copyOrderId = 0x7f0800c0;

  public static final int coreOrderRecords = 0x7f0800c1;

  public static final int correctOrderLL = 0x7f0800c2;

  public static final int cos = 0x7f0800c3;

  public static final int countdown_container = 0x7f0800c4;

  public static final int counterclockwise = 0x7f0800c5;

  public static final int createCheck = 0x7f0800c6;

  public static final int createGoodViewLL = 0x7f0800c7;

  public static final int createReduceOrderBtn = 0x7f0800c8;

  public static final int createTime = 0x7f0800c9;

  public static final int custom = 0x7f0800ca;

  public static final int customPanel = 0x7f0800cb;

  public static final int customerService = 0x7f0800cc;

  public static final int cut = 0x7f0800cd;

  public static final int dailyListFragment = 0x7f0800ce;

  public static final int dailyTypeValue = 0x7f0800cf;

  public static final int dailyZone = 0x7f0800d0;

  public static final int date = 0x7f0800d1;

  public static final int date_picker_actions = 0x7f0800d2;

  public static final int decelerate = 0x7f0800d3;

  public static final int decelerateAndComplete = 0x7f0800d4;

  public static final int decor_content_parent = 0x7f0800d5;

  public static final int defaultTips = 0x7f0800d6;

  public static final int defaultTipsZone = 0x7f0800d7;

  public static final int default_activity_button = 0x7f0800d8;

  public static final int delete = 0x7f0800d9;

  public static final int deltaRelative = 0x7f0800da;

  public static final int describe = 0x7f0800db;

  public static final int describeLL = 0x7f0800dc;

  public static final int describeTV = 0x7f0800dd;

  public static final int design_bottom_sheet = 0x7f0800de;

  public static final int design_menu_item_action_area = 0x7f0800df;

  public static final int design_menu_item_action_area_stub = 0x7f0800e0;

  public static final int design_menu_item_text = 0x7f0800e1;

  public static final int design_navigation_view = 0x7f0800e2;

  public static final int detail_ll = 0x7f0800e3;

  public static final int dialog_button = 0x7f0800e4;

  public static final int dimensions = 0x7f0800e5;

  public static final int direct = 0x7f0800e6;

  public static final int disableHome = 0x7f0800e7;

  public static final int disablePostScroll = 0x7f0800e8;

  public static final int disableScroll = 0x7f0800e9;

  public static final int disjoint = 0x7f0800ea;

  public static final int documentGV = 0x7f0800eb;

  public static final int download = 0x7f0800ec;

  public static final int downloadText = 0x7f0800ed;

  public static final int dragDown = 0x7f0800ee;

  public static final int dragEnd = 0x7f0800ef;

  public static final int dragLeft = 0x7f0800f0;

  public static final int dragRight = 0x7f0800f1;

  public static final int dragStart = 0x7f0800f2;

  public static final int dragUp = 0x7f0800f3;

  public static final int dropdown_menu = 0x7f0800f4;

  public static final int easeIn = 0x7f0800f5;

  public static final int easeInOut = 0x7f0800f6;

  public static final int easeOut = 0x7f0800f7;

  public static final int edit_query = 0x7f0800f8;

  /**
   * education (0x00f9) and educationRL (0x00fa) are separate entries. The shorter name is a prefix
   * of the longer one, so it gets the lower index.
   */
  public static final int education = 0x7f0800f9;

  public static final int educationRL = 0x7f0800fa;

  public static final int elastic = 0x7f0800fb;

  public static final int end = 0x7f0800fc;

  public static final int endTipLL = 0x7f0800fd;

  public static final int endToStart = 0x7f0800fe;

  public static final int end_padder = 0x7f0800ff;

  public static final int enterAlways = 0x7f080100;

  public static final int enterAlwaysCollapsed = 0x7f080101;

  public static final int exchange = 0x7f080102;

  public static final int exitUntilCollapsed = 0x7f080103;

  public static final int expand_activities_button = 0x7f080104;

  public static final int expanded_menu = 0x7f080105;

  public static final int experience_head_tv = 0x7f080106;

  public static final int expiryDate = 0x7f080107;

  public static final int f_login_password_tv = 0x7f080108;

  public static final int f_login_phone_tv = 0x7f080109;

  public static final int f_login_save_bt = 0x7f08010a;

  public static final int f_register_ok_btn = 0x7f08010b;

  public static final int fade = 0x7f08010c;

  public static final int feedback_content_et = 0x7f08010d;

  public static final int feedback_ll = 0x7f08010e;

  public static final int fileName = 0x7f08010f;

  public static final int fill = 0x7f080110;

  public static final int fill_horizontal = 0x7f080111;

  public static final int fill_vertical = 0x7f080112;

  public static final int filled = 0x7f080113;

  public static final int findMoreXPaper = 0x7f080114;

  public static final int fitToContents = 0x7f080115;

  public static final int fixed = 0x7f080116;

  public static final int flip = 0x7f080117;

  public static final int floating = 0x7f080118;

  public static final int forever = 0x7f080119;

  public static final int forget = 0x7f08011a;

  public static final int formatOrderLL = 0x7f08011b;

  public static final int fragment_container = 0x7f08011c;

  public static final int fragment_container_view_tag = 0x7f08011d;

  public static final int frame = 0x7f08011e;

  public static final int freeCheckBtn = 0x7f08011f;

  public static final int freeCheckFileBtn = 0x7f080120;

  public static final int freeCheckTextBtn = 0x7f080121;

  public static final int freeOfficaLL = 0x7f080122;

  public static final int freeTips = 0x7f080123;

  public static final int freeUnlock = 0x7f080124;

  public static final int freeUnlockBtn = 0x7f080125;

  public static final int from = 0x7f080126;

  public static final int ghost_view = 0x7f080127;

  public static final int ghost_view_holder = 0x7f080128;

  public static final int glide_custom_view_target_tag = 0x7f080129;

  public static final int gone = 0x7f08012a;

  public static final int goodReviewRecords = 0x7f08012b;

  public static final int goodViewLL = 0x7f08012c;

  /**
   * grId (0x012d), grImageView (0x012e) and grLL (0x012f) all come before graph (0x0130) because
   * their third characters are capitals, which sort below 'a'. Among those three, 'I' before 'L'
   * splits off grLL, and 'd' (0x64) before 'm' (0x6d) at the fourth character puts grId first.
   */
  public static final int grId = 0x7f08012d;

  public static final int grImageView = 0x7f08012e;

  public static final int grLL = 0x7f08012f;

  public static final int graph = 0x7f080130;

  public static final int graph_wrap = 0x7f080131;

  public static final int gridview = 0x7f080132;

  public static final int groupChatIV = 0x7f080133;

  public static final int group_divider = 0x7f080134;

  public static final int groups = 0x7f080135;

  public static final int guideline = 0x7f080136;

  public static final int hardware = 0x7f080137;

  public static final int headIcon = 0x7f080138;

  public static final int head_ll = 0x7f080139;

  public static final int header_title = 0x7f08013a;

  public static final int help_ll = 0x7f08013b;

  public static final int hideable = 0x7f08013c;

  public static final int home = 0x7f08013d;

  public static final int homeAsUp = 0x7f08013e;

  public static final int home_login_btn = 0x7f08013f;

  public static final int home_nickname_et = 0x7f080140;

  public static final int home_nickname_tv = 0x7f080141;

  public static final int home_password_et = 0x7f080142;

  public static final int home_password_tv = 0x7f080143;

  public static final int homepage_gender_tv = 0x7f080144;

  public static final int homepage_icon_tv = 0x7f080145;

  public static final int homepage_level_tv = 0x7f080146;

  public static final int homepage_name_tv = 0x7f080147;

  public static final int homepage_phone_tv = 0x7f080148;

  public static final int homepage_region_tv = 0x7f080149;

  public static final int homepage_school_tv = 0x7f08014a;

  public static final int homepage_signature_tv = 0x7f08014b;

  public static final int honorRequest = 0x7f08014c;

  public static final int icon = 0x7f08014d;

  public static final int icon_group = 0x7f08014e;

  public static final int ifRoom = 0x7f08014f;

  public static final int ignore = 0x7f080150;

  public static final int ignoreRequest = 0x7f080151;

  public static final int image = 0x7f080152;

  public static final int imageView = 0x7f080153;

  public static final int image_close = 0x7f080154;

  public static final int image_only = 0x7f080155;

  public static final int image_small = 0x7f080156;

  public static final int imgRichpushBtnBack = 0x7f080157;

  public static final int imgView = 0x7f080158;

  public static final int img_bottom_close = 0x7f080159;

  public static final int img_top_close = 0x7f08015a;

  public static final int info = 0x7f08015b;

  public static final int info_academy_rl = 0x7f08015c;

  public static final int info_academy_tv = 0x7f08015d;

  public static final int info_gender_rl = 0x7f08015e;

  public static final int info_gender_tv = 0x7f08015f;

  public static final int info_icon_rl = 0x7f080160;

  public static final int info_input_et = 0x7f080161;

  public static final int info_level_tv = 0x7f080162;

  public static final int info_name_rl = 0x7f080163;

  public static final int info_name_tv = 0x7f080164;

  public static final int info_region_rl = 0x7f080165;

  public static final int info_region_tv = 0x7f080166;

  public static final int info_signature_rl = 0x7f080167;

  public static final int info_signature_tv = 0x7f080168;

  public static final int invisible = 0x7f080169;

  public static final int inward = 0x7f08016a;

  public static final int isClock = 0x7f08016b;

  public static final int isDownload = 0x7f08016c;

  public static final int italic = 0x7f08016d;

  public static final int item1 = 0x7f08016e;

  public static final int item2 = 0x7f08016f;

  public static final int item3 = 0x7f080170;

  public static final int item4 = 0x7f080171;

  public static final int item_touch_helper_previous_elevation = 0x7f080172;

  public static final int jumpToEnd = 0x7f080173;

  public static final int jumpToStart = 0x7f080174;

  public static final int labeled = 0x7f080175;

  public static final int layout = 0x7f080176;

  public static final int layoutOption1 = 0x7f080177;

  public static final int layoutOption2 = 0x7f080178;

  public static final int layoutOption3 = 0x7f080179;

  public static final int layoutOption4 = 0x7f08017a;

  public static final int left = 0x7f08017b;

  public static final int leftToRight = 0x7f08017c;

  public static final int line1 = 0x7f08017d;

  public static final int line3 = 0x7f08017e;

  public static final int linear = 0x7f08017f;

  public static final int listMode = 0x7f080180;

  public static final int listView = 0x7f080181;

  public static final int list_item = 0x7f080182;

  public static final int lottie_layer_name = 0x7f080183;

  /**
   * mCheckMainFragment (0x0184) and mPDFWebViewFragment (0x0185) sort ahead of mainLL (0x0186).
   * Their second characters, 'C' (0x43) and 'P' (0x50), are both lower than 'a' (0x61).
   */
  public static final int mCheckMainFragment = 0x7f080184;

  public static final int mPDFWebViewFragment = 0x7f080185;

  /**
   * mainLL (0x0186), mainZone (0x0187) and mainZone1 (0x0188) come before major (0x0189). 'L' is
   * below 'Z', mainZone is a prefix of mainZone1, and at the fourth character 'n' (0x6e) is below
   * 'o' (0x6f).
   */
  public static final int mainLL = 0x7f080186;

  public static final int mainZone = 0x7f080187;

  public static final int mainZone1 = 0x7f080188;

  public static final int major = 0x7f080189;

  public static final int majorGV = 0x7f08018a;

  public static final int majorName = 0x7f08018b;

  public static final int margeview = 0x7f08018c;

  public static final int mark = 0x7f08018d;

  public static final int masked = 0x7f08018e;

  public static final int material_clock_display = 0x7f08018f;

  public static final int material_clock_face = 0x7f080190;

  public static final int material_clock_hand = 0x7f080191;

  public static final int material_clock_period_am_button = 0x7f080192;

  public static final int material_clock_period_pm_button = 0x7f080193;

  public static final int material_clock_period_toggle = 0x7f080194;

  public static final int material_hour_text_input = 0x7f080195;

  public static final int material_hour_tv = 0x7f080196;

  public static final int material_label = 0x7f080197;

  public static final int material_minute_text_input = 0x7f080198;

  public static final int material_minute_tv = 0x7f080199;

  public static final int material_textinput_timepicker = 0x7f08019a;

  public static final int material_timepicker_cancel_button = 0x7f08019b;

  public static final int material_timepicker_container = 0x7f08019c;

  public static final int material_timepicker_edit_text = 0x7f08019d;

  public static final int material_timepicker_mode_button = 0x7f08019e;

  public static final int material_timepicker_ok_button = 0x7f08019f;

  public static final int material_timepicker_view = 0x7f0801a0;

  public static final int material_value_index = 0x7f0801a1;

  public static final int media_actions = 0x7f0801a2;

  public static final int memberDescribe = 0x7f0801a3;

  public static final int memberIntroduce = 0x7f0801a4;

  public static final int memberLL = 0x7f0801a5;

  public static final int memberLevel = 0x7f0801a6;

  public static final int memberPrivacy = 0x7f0801a7;

  public static final int memberProductDescribe1 = 0x7f0801a8;

  public static final int memberProductDescribe2 = 0x7f0801a9;

  public static final int memberProductDescribe3 = 0x7f0801aa;

  public static final int memberProductDescribe4 = 0x7f0801ab;

  public static final int memberProductTitle1 = 0x7f0801ac;

  public static final int memberProductTitle2 = 0x7f0801ad;

  public static final int memberProductTitle3 = 0x7f0801ae;

  public static final int memberProductTitle4 = 0x7f0801af;

  public static final int memberTitle = 0x7f0801b0;

  public static final int member_ll = 0x7f0801b1;

  public static final int message = 0x7f0801b2;

  public static final int middle = 0x7f0801b3;

  public static final int mini = 0x7f0801b4;

  public static final int month_grid = 0x7f0801b5;

  public static final int month_navigation_bar = 0x7f0801b6;

  public static final int month_navigation_fragment_toggle = 0x7f0801b7;

  public static final int month_navigation_next = 0x7f0801b8;

  public static final int month_navigation_previous = 0x7f0801b9;

  public static final int month_title = 0x7f0801ba;

  public static final int more = 0x7f0801bb;

  public static final int moreLL = 0x7f0801bc;

  public static final int moreOperationGV = 0x7f0801bd;

  public static final int moreText = 0x7f0801be;

  public static final int moreXPaper = 0x7f0801bf;

  public static final int motion_base = 0x7f0801c0;

  public static final int msgListView = 0x7f0801c1;

  public static final int mtrl_anchor_parent = 0x7f0801c2;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0801c3;

  public static final int mtrl_calendar_days_of_week = 0x7f0801c4;

  public static final int mtrl_calendar_frame = 0x7f0801c5;

  public static final int mtrl_calendar_main_pane = 0x7f0801c6;

  public static final int mtrl_calendar_months = 0x7f0801c7;

  public static final int mtrl_calendar_selection_frame = 0x7f0801c8;

  public static final int mtrl_calendar_text_input_frame = 0x7f0801c9;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0801ca;

  public static final int mtrl_card_checked_layer_id = 0x7f0801cb;

  public static final int mtrl_child_content_container = 0x7f0801cc;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0801cd;

  public static final int mtrl_motion_snapshot_view = 0x7f0801ce;

  public static final int mtrl_picker_fullscreen = 0x7f0801cf;

  public static final int mtrl_picker_header = 0x7f0801d0;

  public static final int mtrl_picker_header_selection_text = 0x7f0801d1;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0801d2;

  public static final int mtrl_picker_header_toggle = 0x7f0801d3;

  public static final int mtrl_picker_text_input_date = 0x7f0801d4;

  public static final int mtrl_picker_text_input_range_end = 0x7f0801d5;

  public static final int mtrl_picker_text_input_range_start = 0x7f0801d6;

  public static final int mtrl_picker_title_text = 0x7f0801d7;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0801d8;

  public static final int multiply = 0x7f0801d9;

  /**
   * myGoodReview (0x01da) leads the names starting with "my". myHHotListFragment and
   * myHPreferredFragment follow, then myOrder and myReports, because the capitals after "my" order
   * them G, H, O, R. The two H names split at the fourth character, where 'H' comes before 'P'.
   */
  public static final int myGoodReview = 0x7f0801da;

  public static final int myHHotListFragment = 0x7f0801db;

  public static final int myHPreferredFragment = 0x7f0801dc;

  public static final int myOrder = 0x7f0801dd;

  public static final int myReports = 0x7f0801de;

  public static final int navigation_bar_item_icon_view = 0x7f0801df;

  public static final int navigation_bar_item_labels_group = 0x7f0801e0;

  public static final int navigation_bar_item_large_label_view = 0x7f0801e1;

  public static final int navigation_bar_item_small_label_view = 0x7f0801e2;

  public static final int navigation_header_container = 0x7f0801e3;

  public static final int never = 0x7f0801e4;

  public static final int nextButton = 0x7f0801e5;

  public static final int noDataTips = 0x7f0801e6;

  public static final int noScroll = 0x7f0801e7;

  public static final int none = 0x7f0801e8;

  public static final int normal = 0x7f0801e9;

  public static final int notice = 0x7f0801ea;

  public static final int notification_background = 0x7f0801eb;

  public static final int notification_main_column = 0x7f0801ec;

  public static final int notification_main_column_container = 0x7f0801ed;

  public static final int off = 0x7f0801ee;

  public static final int ok = 0x7f0801ef;

  public static final int okBtn = 0x7f0801f0;

  public static final int on = 0x7f0801f1;

  public static final int operationGV = 0x7f0801f2;

  public static final int operationZone = 0x7f0801f3;

  public static final int orderCreateTime = 0x7f0801f4;

  public static final int orderId = 0x7f0801f5;

  public static final int orderNo = 0x7f0801f6;

  public static final int orderPrice = 0x7f0801f7;

  public static final int orderPriceDescribe = 0x7f0801f8;

  public static final int orderServiceDescribe = 0x7f0801f9;

  public static final int orderStatus = 0x7f0801fa;

  public static final int orderStatusValue = 0x7f0801fb;

  public static final int orderTypeDescribe = 0x7f0801fc;

  public static final int orderTypeValue = 0x7f0801fd;

  public static final int orderZone = 0x7f0801fe;

  public static final int orders = 0x7f0801ff;

  public static final int outline = 0x7f080200;

  public static final int outward = 0x7f080201;

  public static final int packed = 0x7f080202;

  /**
   * The twelve names starting with "paper" run from paperAbstract (0x0203) to paperTitle (0x020e),
   * ordered by the capital that follows the prefix. paperListFragment3, paperListMain and
   * paperListView split later, at 'F', 'M' and 'V'.
   */
  public static final int paperAbstract = 0x7f080203;

  public static final int paperContent = 0x7f080204;

  public static final int paperDate = 0x7f080205;

  public static final int paperInstuction = 0x7f080206;

  public static final int paperListFragment3 = 0x7f080207;

  public static final int paperListMain = 0x7f080208;

  public static final int paperListView = 0x7f080209;

  public static final int paperMore = 0x7f08020a;

  public static final int paperNum = 0x7f08020b;

  public static final int paperOutline = 0x7f08020c;

  public static final int paperOwner = 0x7f08020d;

  public static final int paperTitle = 0x7f08020e;

  public static final int parallax = 0x7f08020f;

  public static final int parent = 0x7f080210;

  public static final int parentPanel = 0x7f080211;

  public static final int parentRelative = 0x7f080212;

  public static final int parent_matrix = 0x7f080213;

  public static final int password_toggle = 0x7f080214;

  public static final int path = 0x7f080215;

  public static final int pathRelative = 0x7f080216;

  public static final int payBtn = 0x7f080217;

  public static final int payCheckBtn = 0x7f080218;

  public static final int payDescribe = 0x7f080219;

  public static final int payImage = 0x7f08021a;

  public static final int payImageIV = 0x7f08021b;

  public static final int payLL = 0x7f08021c;

  public static final int pdfImageView = 0x7f08021d;

  public static final int peekHeight = 0x7f08021e;

  public static final int percent = 0x7f08021f;

  public static final int phone_tv = 0x7f080220;

  public static final int picZone = 0x7f080221;

  public static final int pin = 0x7f080222;

  public static final int polishCutShort = 0x7f080223;

  public static final int popLayoutId = 0x7f080224;

  public static final int position = 0x7f080225;

  public static final int postLayout = 0x7f080226;

  public static final int pptOrderLL = 0x7f080227;

  public static final int praise = 0x7f080228;

  public static final int prevButton = 0x7f080229;

  public static final int price = 0x7f08022a;

  public static final int price1 = 0x7f08022b;

  public static final int price2 = 0x7f08022c;

  public static final int price3 = 0x7f08022d;

  public static final int priceDescribe = 0x7f08022e;

  public static final int primaryMoreBtn = 0x7f08022f;

  public static final int privacy = 0x7f080230;

  public static final int progressBar = 0x7f080231;

  public static final int progress_circular = 0x7f080232;

  public static final int progress_horizontal = 0x7f080233;

  public static final int promotionBtn = 0x7f080234;

  public static final int pushPrograssBar = 0x7f080235;

  public static final int question_ok_btn = 0x7f080236;

  public static final int radio = 0x7f080237;

  public static final int radioButton = 0x7f080238;

  public static final int radioGroup_education = 0x7f080239;

  public static final int rate = 0x7f08023a;

  public static final int ratio = 0x7f08023b;

  public static final int recharge = 0x7f08023c;

  public static final int records = 0x7f08023d;

  public static final int rectangles = 0x7f08023e;

  public static final int reduceBtn = 0x7f08023f;

  public static final int reduceDescribe = 0x7f080240;

  public static final int reduceOrderLL = 0x7f080241;

  public static final int reduceTV = 0x7f080242;

  public static final int reduceText = 0x7f080243;

  public static final int reductionCutShort = 0x7f080244;

  public static final int register_phone_et = 0x7f080245;

  public static final int register_secret_et = 0x7f080246;

  public static final int repetition = 0x7f080247;

  public static final int repetitionNum = 0x7f080248;

  public static final int reportDemo = 0x7f080249;

  public static final int reportLL = 0x7f08024a;

  public static final int reportText = 0x7f08024b;

  public static final int reportZone = 0x7f08024c;

  public static final int restart = 0x7f08024d;

  public static final int reverse = 0x7f08024e;

  public static final int reverseSawtooth = 0x7f08024f;

  public static final int right = 0x7f080250;

  public static final int rightToLeft = 0x7f080251;

  public static final int right_icon = 0x7f080252;

  public static final int right_side = 0x7f080253;

  public static final int rlRichpushTitleBar = 0x7f080254;

  public static final int rounded = 0x7f080255;

  public static final int row_index_key = 0x7f080256;

  public static final int save_non_transition_alpha = 0x7f080257;

  public static final int save_overlay_view = 0x7f080258;

  public static final int sawtooth = 0x7f080259;

  public static final int scale = 0x7f08025a;

  public static final int screen = 0x7f08025b;

  public static final int scroll = 0x7f08025c;

  public static final int scrollIndicatorDown = 0x7f08025d;

  public static final int scrollIndicatorUp = 0x7f08025e;

  public static final int scrollView = 0x7f08025f;

  public static final int scrollable = 0x7f080260;

  public static final int searchBtn = 0x7f080261;

  public static final int searchButton = 0x7f080262;

  public static final int searchByMajorBtn = 0x7f080263;

  public static final int searchET = 0x7f080264;

  public static final int searchEditText = 0x7f080265;

  public static final int search_badge = 0x7f080266;

  public static final int search_bar = 0x7f080267;

  public static final int search_button = 0x7f080268;

  public static final int search_close_btn = 0x7f080269;

  public static final int search_edit_frame = 0x7f08026a;

  public static final int search_go_btn = 0x7f08026b;

  public static final int search_mag_icon = 0x7f08026c;

  public static final int search_plate = 0x7f08026d;

  public static final int search_src_text = 0x7f08026e;

  public static final int search_voice_btn = 0x7f08026f;

  public static final int secret_tv = 0x7f080270;

  public static final int select_dialog_listview = 0x7f080271;

  public static final int selected = 0x7f080272;

  public static final int selection_type = 0x7f080273;

  public static final int service = 0x7f080274;

  public static final int serviceDetail1 = 0x7f080275;

  public static final int serviceDetail2 = 0x7f080276;

  public static final int serviceDetail3 = 0x7f080277;

  public static final int serviceIV = 0x7f080278;

  public static final int serviceSummary1 = 0x7f080279;

  public static final int serviceSummary2 = 0x7f08027a;

  public static final int serviceSummary3 = 0x7f08027b;

  public static final int serviceTitle1 = 0x7f08027c;

  public static final int serviceTitle2 = 0x7f08027d;

  public static final int serviceTitle3 = 0x7f08027e;

  public static final int service_ll = 0x7f08027f;

  public static final int setting_ll = 0x7f080280;

  public static final int share = 0x7f080281;

  public static final int shortcut = 0x7f080282;

  public static final int showCustom = 0x7f080283;

  public static final int showHome = 0x7f080284;

  public static final int showTitle = 0x7f080285;

  /**
   * simRateSpinner (0x0286) comes before sin (0x0287) because the comparison stops at the third
   * character, where 'm' (0x6d) is lower than 'n' (0x6e). The remaining length of the longer name
   * has no effect.
   */
  public static final int simRateSpinner = 0x7f080286;

  public static final int sin = 0x7f080287;

  public static final int size = 0x7f080288;

  public static final int skipCollapsed = 0x7f080289;

  public static final int slide = 0x7f08028a;

  public static final int snackbar_action = 0x7f08028b;

  public static final int snackbar_text = 0x7f08028c;

  public static final int snap = 0x7f08028d;

  public static final int snapMargins = 0x7f08028e;

  public static final int software = 0x7f08028f;

  public static final int source = 0x7f080290;

  public static final int spacer = 0x7f080291;

  public static final int special_effects_controller_view_tag = 0x7f080292;

  public static final int speedNowBtn = 0x7f080293;

  public static final int speedNowTips = 0x7f080294;

  public static final int speedText = 0x7f080295;

  public static final int spline = 0x7f080296;

  public static final int split_action_bar = 0x7f080297;

  public static final int spread = 0x7f080298;

  public static final int spread_inside = 0x7f080299;

  public static final int square = 0x7f08029a;

  public static final int src_atop = 0x7f08029b;

  public static final int src_in = 0x7f08029c;

  public static final int src_over = 0x7f08029d;

  public static final int standard = 0x7f08029e;

  public static final int start = 0x7f08029f;

  public static final int startHorizontal = 0x7f0802a0;

  public static final int startToEnd = 0x7f0802a1;

  public static final int startVertical = 0x7f0802a2;

  public static final int statement = 0x7f0802a3;

  public static final int staticLayout = 0x7f0802a4;

  public static final int staticPostLayout = 0x7f0802a5;

  public static final int status = 0x7f0802a6;

  public static final int statusLL = 0x7f0802a7;

  public static final int status_bar_latest_event_content = 0x7f0802a8;

  public static final int stockNum = 0x7f0802a9;

  public static final int stop = 0x7f0802aa;

  public static final int stretch = 0x7f0802ab;

  public static final int submenuarrow = 0x7f0802ac;

  public static final int submit = 0x7f0802ad;

  public static final int submitBtn = 0x7f0802ae;

  public static final int submit_area = 0x7f0802af;

  public static final int swipeLayout = 0x7f0802b0;

  public static final int tabContent = 0x7f0802b1;

  public static final int tabIcon = 0x7f0802b2;

  public static final int tabMode = 0x7f0802b3;

  public static final int tabNum = 0x7f0802b4;

  public static final int tabTitle = 0x7f0802b5;

  public static final int tab_layout = 0x7f0802b6;

  public static final int tabhost = 0x7f0802b7;

  /**
   * Any constant here can serve as a key for View.setTag(int, Object). That method rejects keys
   * whose top byte is below 2, and every value in this class has 0x7f there.
   */
  public static final int tag_accessibility_actions = 0x7f0802b8;

  public static final int tag_accessibility_clickable_spans = 0x7f0802b9;

  public static final int tag_accessibility_heading = 0x7f0802ba;

  public static final int tag_accessibility_pane_title = 0x7f0802bb;

  public static final int tag_on_apply_window_listener = 0x7f0802bc;

  public static final int tag_on_receive_content_listener = 0x7f0802bd;

  public static final int tag_on_receive_content_mime_types = 0x7f0802be;

  public static final int tag_screen_reader_focusable = 0x7f0802bf;

  public static final int tag_state_description = 0x7f0802c0;

  public static final int tag_transition_group = 0x7f0802c1;

  public static final int tag_unhandled_key_event_manager = 0x7f0802c2;

  public static final int tag_unhandled_key_listeners = 0x7f0802c3;

  public static final int tag_window_insets_animation_callback = 0x7f0802c4;

  public static final int target = 0x7f0802c5;

  public static final int test_checkbox_android_button_tint = 0x7f0802c6;

  public static final int test_checkbox_app_button_tint = 0x7f0802c7;

  public static final int test_radiobutton_android_button_tint = 0x7f0802c8;

  public static final int test_radiobutton_app_button_tint = 0x7f0802c9;

  /**
   * text (0x02ca), text2 (0x02cb) and textEnd (0x02cc) show three tie-breaks at once. The bare
   * prefix comes first, then the digit (0x32), then the uppercase letter (0x45).
   */
  public static final int text = 0x7f0802ca;

  public static final int text2 = 0x7f0802cb;

  public static final int textEnd = 0x7f0802cc;

  public static final int textSpacerNoButtons = 0x7f0802cd;

  public static final int textSpacerNoTitle = 0x7f0802ce;

  public static final int textStart = 0x7f0802cf;

  public static final int textTop = 0x7f0802d0;

  /**
   * text_content (0x02d1) follows textTop (0x02d0) because '_' (0x5f) is above every uppercase
   * letter. It and the other names starting with text_ then run up to text_title at 0x02d5.
   */
  public static final int text_content = 0x7f0802d1;

  public static final int text_input_end_icon = 0x7f0802d2;

  public static final int text_input_error_icon = 0x7f0802d3;

  public static final int text_input_start_icon = 0x7f0802d4;

  public static final int text_title = 0x7f0802d5;

  /**
   * textinput_counter (0x02d6) comes only after every name starting with text_, because lowercase
   * 'i' (0x69) is above '_' (0x5f).
   */
  public static final int textinput_counter = 0x7f0802d6;

  public static final int textinput_error = 0x7f0802d7;

  public static final int textinput_helper_text = 0x7f0802d8;

  public static final int textinput_placeholder = 0x7f0802d9;

  public static final int textinput_prefix_text = 0x7f0802da;

  public static final int textinput_suffix_text = 0x7f0802db;

  public static final int time = 0x7f0802dc;

  public static final int tips = 0x7f0802dd;

  public static final int tipsDescribe = 0x7f0802de;

  public static final int tipsImage = 0x7f0802df;

  public static final int tipsLL = 0x7f0802e0;

  public static final int tipsTV = 0x7f0802e1;

  public static final int tipsTitle = 0x7f0802e2;

  public static final int tips_after_select = 0x7f0802e3;

  public static final int tips_before_select = 0x7f0802e4;

  public static final int title = 0x7f0802e5;

  public static final int titleDividerNoCustom = 0x7f0802e6;

  public static final int title_template = 0x7f0802e7;

  public static final int titles = 0x7f0802e8;

  public static final int to = 0x7f0802e9;

  public static final int toggle = 0x7f0802ea;

  public static final int top = 0x7f0802eb;

  public static final int topPanel = 0x7f0802ec;

  public static final int touch_outside = 0x7f0802ed;

  public static final int transitionToEnd = 0x7f0802ee;

  public static final int transitionToStart = 0x7f0802ef;

  public static final int transition_current_scene = 0x7f0802f0;

  public static final int transition_layout_save = 0x7f0802f1;

  public static final int transition_position = 0x7f0802f2;

  public static final int transition_scene_layoutid_cache = 0x7f0802f3;

  public static final int transition_transform = 0x7f0802f4;

  public static final int triangle = 0x7f0802f5;

  public static final int tvRichpushTitle = 0x7f0802f6;

  public static final int unchecked = 0x7f0802f7;

  public static final int uniform = 0x7f0802f8;

  public static final int unlabeled = 0x7f0802f9;

  public static final int unlockOrderLL = 0x7f0802fa;

  public static final int unlockPayBtn = 0x7f0802fb;

  public static final int up = 0x7f0802fc;

  public static final int uploadFileIcon = 0x7f0802fd;

  public static final int uploadFileLL = 0x7f0802fe;

  public static final int uploadImageLL = 0x7f0802ff;

  public static final int useLogo = 0x7f080300;

  public static final int usedTimes = 0x7f080301;

  public static final int userId = 0x7f080302;

  public static final int userName = 0x7f080303;

  public static final int userName_et = 0x7f080304;

  public static final int userName_tv = 0x7f080305;

  /**
   * versionCode (0x0306) and versionName (0x0307) share "versionN" only up to 'C' against 'N'.
   * Code therefore gets the lower entry index.
   */
  public static final int versionCode = 0x7f080306;

  public static final int versionName = 0x7f080307;

  public static final int view = 0x7f080308;

  public static final int viewFlipper = 0x7f080309;

  /**
   * viewTimes (0x030a) and viewtimes (0x0310) differ only in the case of one letter, yet they are
   * separate constants with different values. The five names starting with view_ sit between them,
   * because at the fifth character 'T' (0x54) < '_' (0x5f) < 't' (0x74). That pushes viewtimes six
   * entries later.
   */
  public static final int viewTimes = 0x7f08030a;

  public static final int view_offset_helper = 0x7f08030b;

  public static final int view_pager = 0x7f08030c;

  public static final int view_tree_lifecycle_owner = 0x7f08030d;

  public static final int view_tree_saved_state_registry_owner = 0x7f08030e;

  public static final int view_tree_view_model_store_owner = 0x7f08030f;

  public static final int viewtimes = 0x7f080310;

  public static final int visible = 0x7f080311;

  public static final int visible_removing_fragment_view_tag = 0x7f080312;

  public static final int webView = 0x7f080313;

  public static final int wechat = 0x7f080314;

  /**
   * wechat, wechatIV, wechat_tv and wehcat_et take 0x0314 to 0x0317. wechatIV comes before
   * wechat_tv because 'I' is below '_'. wehcat_et comes last because its third character 'h' is
   * above 'c'.
   */
  public static final int wechatIV = 0x7f080315;

  public static final int wechat_tv = 0x7f080316;

  public static final int wehcat_et = 0x7f080317;

  public static final int withText = 0x7f080318;

  public static final int withinBounds = 0x7f080319;

  public static final int wordNumber = 0x7f08031a;

  public static final int wordsNum = 0x7f08031b;

  /**
   * wrap (0x031c) comes before wrap_content (0x031d) by the same prefix rule that orders education
   * and educationRL.
   */
  public static final int wrap = 0x7f08031c;

  public static final int wrap_content = 0x7f08031d;

  public static final int write = 0x7f08031e;

  public static final int wvPopwin = 0x7f08031f;

  /**
   * xpaperLL (0x0320) is the only name starting with 'x' and falls between the w names and
   * zero_corner_chip. It takes the second-highest entry.
   */
  public static final int xpaperLL = 0x7f080320;

  /**
   * zero_corner_chip has the highest entry, 0x0321 = 801, so the class declares 802 constants
   * (indexes 0 to 801). The 16-bit entry field holds 65536 indexes before a carry would reach the
   * type byte, so every value stays within 0x7f080000 to 0x7f08ffff. This one is 2131231521 in
   * decimal.
   */
  public static final int zero_corner_chip = 0x7f080321;

  /**
   * The constructor is private and empty. It exists only to stop callers from creating instances,
   * since the class holds no per-instance data.
   */
  private R$id() {}
}
