package com.oa8000.androidphone_8;

public final class R {

	public static final class style {
		public static final int about_app_name_black = 2131361806;
		public static final int about_black_font = 2131361807;
		public static final int anim_popup_dir = 2131361808;
		public static final int attach_operat_textview = 2131361809;
		public static final int black_ex_child_title = 2131361810;
		public static final int black_ex_child_title_big = 2131361811;
		public static final int black_ex_parent = 2131361812;
		public static final int black_ex_parent_big = 2131361813;
		public static final int black_list_title = 2131361814;
		public static final int black_list_title_big = 2131361815;
		public static final int black_more_operation = 2131361816;
		public static final int black_title = 2131361817;
		public static final int blue_person = 2131361818;
		public static final int blue_trace_category = 2131361819;
		public static final int blue_trace_detail_title = 2131361820;
		public static final int bottom_menu_blue = 2131361821;
		public static final int bottom_menu_white = 2131361822;
		public static final int chat_custom_tips_white = 2131361823;
		public static final int chat_function_title_grey = 2131361824;
		public static final int chat_info_content = 2131361825;
		public static final int contact_black_title = 2131361826;
		public static final int contact_grey_content = 2131361827;
		public static final int default_font_style402 = 2131361828;
		public static final int dialog = 2131361829;
		public static final int doc_path_title = 2131361830;
		public static final int doc_user_share_black_font = 2131361831;
		public static final int grey_content = 2131361832;
		public static final int grey_content_big = 2131361833;
		public static final int grey_dept = 2131361834;
		public static final int grey_ex_child_info = 2131361835;
		public static final int grey_ex_child_info_big = 2131361836;
		public static final int grey_read_record = 2131361837;
		public static final int grey_trace_templete = 2131361838;
		public static final int grey_trace_templete_item = 2131361839;
		public static final int home_page_black = 2131361840;
		public static final int home_page_black_big = 2131361841;
		public static final int hr_blue_position = 2131361842;
		public static final int hr_history_text = 2131361843;
		public static final int hr_menu_white = 2131361844;
		public static final int image_view_navigation_title = 2131361845;
		public static final int image_view_navigation_white_font = 2131361846;
		public static final int list_blue_person = 2131361847;
		public static final int myTransparent = 2131361848;
		public static final int mystyle = 2131361849;
		public static final int new_font = 2131361850;
		public static final int new_font_big = 2131361851;
		public static final int popu_black_font = 2131361852;
		public static final int popupWindowAnimation = 2131361853;
		public static final int progressbar_defined = 2131361854;
		public static final int ptr_arrow = 2131361855;
		public static final int ptr_header = 2131361856;
		public static final int ptr_headerContainer = 2131361857;
		public static final int schedule_all_day_title = 2131361858;
		public static final int schedule_blue_person = 2131361859;
		public static final int schedule_day_title = 2131361860;
		public static final int schedule_grey_date = 2131361861;
		public static final int schedule_month_top_title = 2131361862;
		public static final int schedule_normal_day_title = 2131361863;
		public static final int schedule_week_Normal_title = 2131361864;
		public static final int schedule_week_title = 2131361865;
		public static final int setting_black_font = 2131361866;
		public static final int setting_black_font_big = 2131361867;
		public static final int setting_blue_font = 2131361868;
		public static final int setting_blue_font_big = 2131361869;
		public static final int task_grey_dept = 2131361870;
		public static final int task_sub_task_title = 2131361871;
		public static final int trace_selcet_title = 2131361872;
		public static final int view_content_style = 2131361873;
		public static final int white_contact_title = 2131361874;
		public static final int white_detail_menu = 2131361875;
		public static final int white_ex_count = 2131361876;
		public static final int white_ex_count_big = 2131361877;
		public static final int white_font = 2131361878;
		public static final int white_hr_name = 2131361879;
		public static final int white_more_operation = 2131361880;
		public static final int white_navigation_key = 2131361881;
		public static final int white_navigation_key_big = 2131361882;
		public static final int white_navigation_title = 2131361883;
		public static final int white_navigation_title_big = 2131361884;
		public static final int white_person_content = 2131361885;
		public static final int AppBaseTheme = 2131361792;
		public static final int AppTheme = 2131361793;
		public static final int AppThemeBigFontBlue = 2131361794;
		public static final int AppThemeBigFontGrey = 2131361795;
		public static final int AppThemeBlue = 2131361796;
		public static final int AppThemeGrey = 2131361797;
		public static final int DialogStyle = 2131361798;

		public static final int FunctionServer6 = 2131361799;
		public static final int FunctionServer7 = 2131361800;
		public static final int MMFontTitleInList = 2131361801;
		public static final int MMListItem = 2131361802;
		public static final int MyDialogStyle = 2131361803;
		public static final int MyDialogStyleBottom = 2131361804;
		public static final int Transparent = 2131361805;
	}
	
	/**
	 * 声明 R.styleable
	 */
	public static final class styleable{
		/**
		 * 声明 R.styleable.RoundProgressBar
		 */
		public static final int [] RoundProgressBar ={
			0x7f01016b,
			0x7f01016c,
			0x7f01016d,
			0x7f01016e,
			0x7f01016f,
			0x7f010170,
			0x7f010171,
			0x7f010172
		};
		
		/**
		 * 圆环的颜色
		 */
		public static final int RoundProgressBar_roundColor = 0;
		
		/**
		 * 圆环进度的颜色
		 */
		public static final int RoundProgressBar_roundProgressColor = 1;
		
		/**
		 * 圆环的宽度
		 */
		public static final int RoundProgressBar_roundWidth = 2;
		
		/**
		 * 字体的颜色
		 */
		public static final int RoundProgressBar_textColor = 3;
		
		/**
		 * 字体的大小
		 */
		public static final int RoundProgressBar_textSize = 4;
		
		/**
		 * 进度的最大值
		 */
		public static final int RoundProgressBar_max = 5;
		
		/**
		 * 是否显示进度文字
		 */
		public static final int RoundProgressBar_textIsDisplayable = 6;
		
		public static final int RoundProgressBar_style = 7;
	}
	
	
	/**
	 * 声明 R.string
	 */
	public static final class string {
		public static final int allSendAndReceive6 = 2131296256;
		public static final int allSendAndReceive7 = 2131296257;
		public static final int attendanceList = 2131296258;
		public static final int attendanceLoc6 = 2131296259;
		public static final int attendanceLoc7 = 2131296260;
		public static final int chatAddConcact = 2131296261;
		public static final int chatAddPerson = 2131296262;
		public static final int chatAddPersonSuccess = 2131296263;
		public static final int chatAudio = 2131296264;
		public static final int chatBaiDuMap = 2131296265;
		public static final int chatCall = 2131296266;
		public static final int chatChat = 2131296267;
		public static final int chatChooseNav = 2131296268;
		public static final int chatClearDialogList = 2131296269;
		public static final int chatClearDialogListFail = 2131296270;
		public static final int chatClearDialogListSuccess = 2131296271;
		public static final int chatClearLocalChatRecord = 2131296272;
		public static final int chatClearLocalInfoFail = 2131296273;
		public static final int chatClearLocalInfoSuccess = 2131296274;
		public static final int chatClearNativeData = 2131296275;
		public static final int chatClearSessionList = 2131296276;
		public static final int chatContact = 2131296277;
		public static final int chatCreateChatDatebaseFailure = 2131296278;
		public static final int chatCreateContacter = 2131296279;
		public static final int chatCreateDiscussGroup = 2131296280;
		public static final int chatCreateDiscussSuccess = 2131296281;
		public static final int chatDeleteThisSession = 2131296282;
		public static final int chatDiscussionGroup = 2131296283;
		public static final int chatDoNotChooseSelf = 2131296284;
		public static final int chatEarphoneModel = 2131296285;
		public static final int chatExitDisGroup = 2131296286;
		public static final int chatExitGroup = 2131296287;
		public static final int chatFile = 2131296288;
		public static final int chatFileUnplay = 2131296289;
		public static final int chatGaoDeMap = 2131296290;
		public static final int chatGroup = 2131296291;
		public static final int chatGroupNone = 2131296292;
		public static final int chatHoldTalk = 2131296293;
		public static final int chatIsAcceptMsgFromClientFlg = 2131296294;
		public static final int chatIsAcceptMsgFromWapFlg = 2131296295;
		public static final int chatIsChatPush = 2131296296;
		public static final int chatIsChatPushBeep = 2131296297;
		public static final int chatIsPushGroupBeep = 2131296298;
		public static final int chatLoad = 2131296299;
		public static final int chatLocInfo = 2131296300;
		public static final int chatLocate = 2131296301;
		public static final int chatLocation = 2131296302;
		public static final int chatLoosenEnd = 2131296303;
		public static final int chatLoosenUnsend = 2131296304;
		public static final int chatMapLoading = 2131296305;
		public static final int chatMaximumTimeLimit = 2131296306;
		public static final int chatMemberList = 2131296307;
		public static final int chatMsg = 2131296308;
		public static final int chatNavigation = 2131296309;
		public static final int chatNoDiscussionGroup = 2131296310;
		public static final int chatNoGroup = 2131296311;
		public static final int chatNoSdCard = 2131296312;
		public static final int chatRead = 2131296313;
		public static final int chatRecordingErr = 2131296314;
		public static final int chatRecordingTime = 2131296315;
		public static final int chatRenameGroup = 2131296316;
		public static final int chatReplication = 2131296317;
		public static final int chatResendMessage = 2131296318;
		public static final int chatSavePicturePath = 2131296319;
		public static final int chatSaveSettingFailure = 2131296320;
		public static final int chatSdErr = 2131296321;
		public static final int chatSearch = 2131296322;
		public static final int chatSearchNoResult = 2131296323;
		public static final int chatSelectCamera = 2131296324;
		public static final int chatSelectFileError = 2131296325;
		public static final int chatSelectPhoto = 2131296326;
		public static final int chatSend = 2131296327;
		public static final int chatSendImg = 2131296328;
		public static final int chatSendLocFail = 2131296329;
		public static final int chatSet = 2131296330;
		public static final int chatShareLoc = 2131296331;
		public static final int chatTeleNumPossible = 2131296332;
		public static final int chatUpwardsCancelSending = 2131296333;
		public static final int chatVoice = 2131296334;
		public static final int chatVoiceDownloadingCantPlay = 2131296335;
		public static final int checkOnAttendance = 2131296336;
		public static final int commmonDocCenterUpload = 2131296337;
		public static final int commmonFileExists = 2131296338;
		public static final int commmonLoadingCompleted = 2131296339;
		public static final int commmonSureToDoThis = 2131296340;
		public static final int commomExport = 2131296341;
		public static final int commonAlert = 2131296342;
		public static final int commonAlertMsg = 2131296343;
		public static final int commonAll = 2131296344;
		public static final int commonAllImage = 2131296345;
		public static final int commonAmrFailedPlay = 2131296346;
		public static final int commonAppName = 2131296347;
		public static final int commonAttachUploadFailure = 2131296348;
		public static final int commonAttachment = 2131296349;
		public static final int commonAttachmentIsNew = 2131296350;
		public static final int commonAttachmentSave = 2131296351;
		public static final int commonAttachmentToChoose = 2131296352;
		public static final int commonAttachmentUploading = 2131296353;
		public static final int commonAudioFile = 2131296354;
		public static final int commonAudioUploading = 2131296355;
		public static final int commonBack = 2131296356;
		public static final int commonBackOperate = 2131296357;
		public static final int commonBatchOperation = 2131296358;
		public static final int commonCancel = 2131296359;
		public static final int commonCancelConcern = 2131296360;
		public static final int commonCancelConcernFail = 2131296361;
		public static final int commonCancelConcernSuccess = 2131296362;
		public static final int commonCancelSectAll = 2131296363;
		public static final int commonChatCanNotReceive = 2131296364;
		public static final int commonCheckUserinfoDataMiss = 2131296365;
		public static final int commonChooseApp = 2131296366;
		public static final int commonClear = 2131296367;
		public static final int commonConcern = 2131296368;
		public static final int commonConcernFail = 2131296369;
		public static final int commonConcernSuccess = 2131296370;
		public static final int commonConnectFail = 2131296371;
		public static final int commonConnectServerError = 2131296372;
		public static final int commonConnectStoped = 2131296373;
		public static final int commonConnectTimeout = 2131296374;
		public static final int commonContinue = 2131296375;
		public static final int commonDelete = 2131296376;
		public static final int commonDeleteFail = 2131296377;
		public static final int commonDeleteSuccess = 2131296378;
		public static final int commonDowmloadFailure = 2131296379;
		public static final int commonDowmloadSuccess = 2131296380;
		public static final int commonDownLoading = 2131296381;
		public static final int commonDownloadStr = 2131296382;
		public static final int commonDumpFileExists = 2131296383;
		public static final int commonEditContent = 2131296384;
		public static final int commonFailToConectServer = 2131296385;
		public static final int commonFailToRequestServer = 2131296386;
		public static final int commonFileAlreadyExist = 2131296387;
		public static final int commonFileDownload = 2131296388;
		public static final int commonFileSizeIs = 2131296389;
		public static final int commonFileView = 2131296390;
		public static final int commonFriday = 2131296391;
		public static final int commonGetDataFailed = 2131296392;
		public static final int commonHasConcern = 2131296393;
		public static final int commonIfCancelOperate = 2131296394;
		public static final int commonImageUploadLoading = 2131296395;
		public static final int commonImageUploadLoadingOver = 2131296396;
		public static final int commonImgUpLoading = 2131296397;
		public static final int commonIsLoading = 2131296398;
		public static final int commonLoad = 2131296399;
		public static final int commonLocalFile = 2131296400;
		public static final int commonMonday = 2131296401;
		public static final int commonMore = 2131296402;
		public static final int commonMoreOperation = 2131296403;
		public static final int commonNetNotExist = 2131296404;
		public static final int commonNoData = 2131296405;
		public static final int commonNoDeleltePower = 2131296406;
		public static final int commonNoPermission = 2131296407;
		public static final int commonNoSdcard = 2131296408;
		public static final int commonNoSimCard = 2131296409;
		public static final int commonNoUrl = 2131296410;
		public static final int commonNotApproveFinish = 2131296411;
		public static final int commonNotOpenFile = 2131296412;
		public static final int commonNum = 2131296413;
		public static final int commonOperation = 2131296414;
		public static final int commonOperationFail = 2131296415;
		public static final int commonOperationSuccess = 2131296416;
		public static final int commonPictureFile = 2131296417;
		public static final int commonPleaseSelectValidFile = 2131296418;
		public static final int commonPreview = 2131296419;
		public static final int commonQuery = 2131296420;
		public static final int commonSaturday = 2131296421;
		public static final int commonSave = 2131296422;
		public static final int commonSaveSuccess = 2131296423;
		public static final int commonSaveToLocal = 2131296424;
		public static final int commonScanFail = 2131296425;
		public static final int commonSdCardSpaceNotEnough = 2131296426;
		public static final int commonSectAll = 2131296427;
		public static final int commonSectComplete = 2131296428;
		public static final int commonSectOperateData = 2131296429;
		public static final int commonSendSuccess = 2131296430;
		public static final int commonSendfailed = 2131296431;
		public static final int commonSetNet = 2131296432;
		public static final int commonSunday = 2131296433;
		public static final int commonSure = 2131296434;
		public static final int commonSureToCheckFile = 2131296435;
		public static final int commonSureToCheckZipFile = 2131296436;
		public static final int commonSureToContinue = 2131296437;
		public static final int commonSureToDelete = 2131296438;
		public static final int commonSureToResend = 2131296439;
		public static final int commonSureToSave = 2131296440;
		public static final int commonSureToSend = 2131296441;
		public static final int commonThursday = 2131296442;
		public static final int commonTraceViewLoading = 2131296443;
		public static final int commonTuesday = 2131296444;
		public static final int commonUploadAttachment = 2131296445;
		public static final int commonUploadDoc = 2131296446;
		public static final int commonUploadFailed = 2131296447;
		public static final int commonUploadImageNoImage = 2131296448;
		public static final int commonUploadImageNoStore = 2131296449;
		public static final int commonUploadLocal = 2131296450;
		public static final int commonUploadLocalVideo = 2131296451;
		public static final int commonUploadPhoto = 2131296452;
		public static final int commonUploadPicture = 2131296453;
		public static final int commonUploadVoice = 2131296454;
		public static final int commonVedioUploading = 2131296455;
		public static final int commonVideoFile = 2131296456;
		public static final int commonView = 2131296457;
		public static final int commonViewPushMessage = 2131296458;
		public static final int commonWait = 2131296459;
		public static final int commonWaitSave = 2131296460;
		public static final int commonWednesday = 2131296461;
		public static final int contact = 2131296462;
		public static final int contactAddAddress = 2131296463;
		public static final int contactAddBirthDay = 2131296464;
		public static final int contactAddEmail = 2131296465;
		public static final int contactAddMemo = 2131296466;
		public static final int contactAddPostNum = 2131296467;
		public static final int contactAddTel = 2131296468;
		public static final int contactAddWebLink = 2131296469;
		public static final int contactBirthday = 2131296470;
		public static final int contactCall = 2131296471;
		public static final int contactCallName = 2131296472;
		public static final int contactCompany = 2131296473;
		public static final int contactCompanyAddress = 2131296474;
		public static final int contactCompanyContact6 = 2131296475;
		public static final int contactCompanyContact7 = 2131296476;
		public static final int contactCompanyContactExport6 = 2131296477;
		public static final int contactCompanyContactExport7 = 2131296478;
		public static final int contactCompanyContactSendEmail6 = 2131296479;
		public static final int contactCompanyContactSendEmail7 = 2131296480;
		public static final int contactCompanyContactSendMobileMsg6 = 2131296481;
		public static final int contactCompanyContactSendMobileMsg7 = 2131296482;
		public static final int contactCompanyEmail = 2131296483;
		public static final int contactCompanyPostNum = 2131296484;
		public static final int contactCompanyWeb = 2131296485;
		public static final int contactCreateView = 2131296486;
		public static final int contactDept = 2131296487;
		public static final int contactDetail = 2131296488;
		public static final int contactDetailView = 2131296489;
		public static final int contactEmail = 2131296490;
		public static final int contactExport = 2131296491;
		public static final int contactExportFailed = 2131296492;
		public static final int contactExportSuccess = 2131296493;
		public static final int contactExportToLocalContact = 2131296494;
		public static final int contactFunctionId6 = 2131296495;
		public static final int contactFunctionId7 = 2131296496;
		public static final int contactInsert = 2131296497;
		public static final int contactMemo = 2131296498;
		public static final int contactMobileTel = 2131296499;
		public static final int contactMsg = 2131296500;
		public static final int contactMyPhoto = 2131296501;
		public static final int contactNewCallName = 2131296502;
		public static final int contactNewCompany = 2131296503;
		public static final int contactNewDept = 2131296504;
		public static final int contactNewFax = 2131296505;
		public static final int contactNewName = 2131296506;
		public static final int contactNotHaveEmail = 2131296507;
		public static final int contactNotHavePhone = 2131296508;
		public static final int contactOfficeTel = 2131296509;
		public static final int contactOtherEmail = 2131296510;
		public static final int contactOtherTel = 2131296511;
		public static final int contactPerson = 2131296512;
		public static final int contactPersonContact6 = 2131296513;
		public static final int contactPersonContact7 = 2131296514;
		public static final int contactPersonContactDelete6 = 2131296515;
		public static final int contactPersonContactDelete7 = 2131296516;
		public static final int contactPersonContactEdit6 = 2131296517;
		public static final int contactPersonContactEdit7 = 2131296518;
		public static final int contactPersonContactExport6 = 2131296519;
		public static final int contactPersonContactExport7 = 2131296520;
		public static final int contactPersonContactImport6 = 2131296521;
		public static final int contactPersonContactImport7 = 2131296522;
		public static final int contactPersonContactNew6 = 2131296523;
		public static final int contactPersonContactNew7 = 2131296524;
		public static final int contactPersonContactSendEmail6 = 2131296525;
		public static final int contactPersonContactSendEmail7 = 2131296526;
		public static final int contactPersonContactSendMobileMsg6 = 2131296527;
		public static final int contactPersonContactSendMobileMsg7 = 2131296528;
		public static final int contactPersonEmail = 2131296529;
		public static final int contactPersonal = 2131296530;
		public static final int contactPersonalAddress = 2131296531;
		public static final int contactPersonalPostNum = 2131296532;
		public static final int contactPersonalPostcode = 2131296533;
		public static final int contactPersonalTel = 2131296534;
		public static final int contactPersonalWeb = 2131296535;
		public static final int contactPersonnelCompany = 2131296536;
		public static final int contactPersonnelFax = 2131296537;
		public static final int contactPhone = 2131296538;
		public static final int contactPleaseInputEmail = 2131296539;
		public static final int contactPleaseInsertName = 2131296540;
		public static final int contactPleaseOpenExportRank = 2131296541;
		public static final int contactPleaseOpenImportRank = 2131296542;
		public static final int contactPublic = 2131296543;
		public static final int contactPublicContact6 = 2131296544;
		public static final int contactPublicContact7 = 2131296545;
		public static final int contactPublicContactDelete6 = 2131296546;
		public static final int contactPublicContactDelete7 = 2131296547;
		public static final int contactPublicContactEdit6 = 2131296548;
		public static final int contactPublicContactEdit7 = 2131296549;
		public static final int contactPublicContactExport6 = 2131296550;
		public static final int contactPublicContactExport7 = 2131296551;
		public static final int contactPublicContactImport6 = 2131296552;
		public static final int contactPublicContactImport7 = 2131296553;
		public static final int contactPublicContactNew6 = 2131296554;
		public static final int contactPublicContactNew7 = 2131296555;
		public static final int contactPublicContactSendEmail6 = 2131296556;
		public static final int contactPublicContactSendEmail7 = 2131296557;
		public static final int contactPublicContactSendMobileMsg6 = 2131296558;
		public static final int contactPublicContactSendMobileMsg7 = 2131296559;
		public static final int contactSendEmail = 2131296560;
		public static final int contactSendMsg = 2131296561;
		public static final int contactSendTalk = 2131296562;
		public static final int contactSortDept = 2131296563;
		public static final int contactUpdate = 2131296564;
		public static final int contactUpdateView = 2131296565;
		public static final int contactUserDetail = 2131296566;
		public static final int contactUserId = 2131296567;
		public static final int contactViewExportContact = 2131296568;
		public static final int createMeeting = 2131296569;
		public static final int createMeetingWithTrace = 2131296570;
		public static final int createTask = 2131296571;
		public static final int createTrace = 2131296572;
		public static final int diaryAt = 2131296573;
		public static final int diaryContent = 2131296574;
		public static final int diaryCreator = 2131296575;
		public static final int diaryDate = 2131296576;
		public static final int diaryDate1 = 2131296577;
		public static final int diaryDeleteReplay = 2131296578;
		public static final int diaryDiary6 = 2131296579;
		public static final int diaryDiary7 = 2131296580;
		public static final int diaryEdit = 2131296581;
		public static final int diaryEditReplay = 2131296582;
		public static final int diaryHideContent = 2131296583;
		public static final int diaryInHours = 2131296584;
		public static final int diaryInMinutes = 2131296585;
		public static final int diaryKeyContent = 2131296586;
		public static final int diaryMyDiary = 2131296587;
		public static final int diaryNew6 = 2131296588;
		public static final int diaryNew7 = 2131296589;
		public static final int diaryNewDiary = 2131296590;
		public static final int diaryOneMinute = 2131296591;
		public static final int diaryOneSpeak = 2131296592;
	}
}
