package com.oa8000.androidphone_8;

// String resource identifiers for the diary, document, help, attendance, login, meeting, menu and message screens.
public final class R {

    public static final class string {
        
        public static final int diaryOtherDiary=0x7F090151;
        
        public static final int diaryQuite=0x7F090152;
        
        public static final int diaryQuiteReplay=0x7F090153;
        
        public static final int diaryReplay=0x7F090154;
        
        public static final int diaryReplayContent=0x7F090155;
        
        public static final int diaryReplayList=0x7F090156;
        
        public static final int diaryShowContent=0x7F090157;
        
        public static final int diarySureToUpdate=0x7F090158;
        
        public static final int diaryUpdateDiary=0x7F090159;
        
        public static final int diaryUpdateSuccess=0x7F09015A;
        
        public static final int diaryViewDiaryDetail=0x7F09015B;
        
        public static final int docCabinet6=0x7F09015C;
        
        public static final int docCabinet7=0x7F09015D;
        
        public static final int docDownload6=0x7F09015E;
        
        public static final int docDownload7=0x7F09015F;
        
        public static final int docKM6=0x7F090160;
        
        public static final int docKM7=0x7F090161;
        
        public static final int docMagazine6=0x7F090162;
        
        public static final int docMagazine7=0x7F090163;
        
        public static final int docRules6=0x7F090164;
        
        public static final int docRules7=0x7F090165;
        
        public static final int documentAccessRank=0x7F090166;
        
        public static final int documentAllControl=0x7F090167;
        
        public static final int documentAttribute=0x7F090168;
        
        public static final int documentBaseInfoSet=0x7F090169;
        
        public static final int documentBrowse=0x7F09016A;
        
        public static final int documentCabinet=0x7F09016B;
        
        public static final int documentCancel=0x7F09016C;
        
        public static final int documentChooseFileOrDir=0x7F09016D;
        
        public static final int documentChooseResaveFashion=0x7F09016E;
        
        public static final int documentChooseResavePosition=0x7F09016F;
        
        public static final int documentConfirmCancel=0x7F090170;
        
        public static final int documentConfirmNoBody=0x7F090171;
        
        public static final int documentConfirmSure=0x7F090172;
        
        public static final int documentCopy=0x7F090173;
        
        public static final int documentCopySuccess=0x7F090174;
        
        public static final int documentCreate=0x7F090175;
        
        public static final int documentCreateDir=0x7F090176;
        
        public static final int documentCreateUser=0x7F090177;
        
        public static final int documentCteateTime=0x7F090178;
        
        public static final int documentCurrentPath=0x7F090179;
        
        public static final int documentDirName=0x7F09017A;
        
        public static final int documentDirProperty=0x7F09017B;
        
        public static final int documentDownCenter=0x7F09017C;
        
        public static final int documentDownLoadRank=0x7F09017D;
        
        public static final int documentDownload=0x7F09017E;
        
        public static final int documentEdit=0x7F09017F;
        
        public static final int documentFileBaseInfo=0x7F090180;
        
        public static final int documentFileInfoCover=0x7F090181;
        
        public static final int documentFileKeyWord=0x7F090182;
        
        public static final int documentFileLog=0x7F090183;
        
        public static final int documentFileName=0x7F090184;
        
        public static final int documentFileProperty=0x7F090185;
        
        public static final int documentFillDirName=0x7F090186;
        
        public static final int documentHigherLevelDoc=0x7F090187;
        
        public static final int documentIfCancelOperate=0x7F090188;
        
        public static final int documentKeyWord=0x7F090189;
        
        public static final int documentKeyWords=0x7F09018A;
        
        public static final int documentKnowledgeManage=0x7F09018B;
        
        public static final int documentLastUpdateUser=0x7F09018C;
        
        public static final int documentLookOver=0x7F09018D;
        
        public static final int documentMagazine=0x7F09018E;
        
        public static final int documentMove=0x7F09018F;
        
        public static final int documentMoveSuccess=0x7F090190;
        
        public static final int documentName=0x7F090191;
        
        public static final int documentNameNotNull=0x7F090192;
        
        public static final int documentNewFile=0x7F090193;
        
        public static final int documentNewName=0x7F090194;
        
        public static final int documentNoModuleRank=0x7F090195;
        
        public static final int documentNoRank=0x7F090196;
        
        public static final int documentNotRenameDirRank=0x7F090197;
        
        public static final int documentNotRenameFileRank=0x7F090198;
        
        public static final int documentNumberRank=0x7F090199;
        
        public static final int documentPath=0x7F09019A;
        
        public static final int documentPleaseUploadFile=0x7F09019B;
        
        public static final int documentQuery=0x7F09019C;
        
        public static final int documentRankInfoSet=0x7F09019D;
        
        public static final int documentReUploadFile=0x7F09019E;
        
        public static final int documentRename=0x7F09019F;
        
        public static final int documentResave=0x7F0901A0;
        
        public static final int documentRotateFail=0x7F0901A1;
        
        public static final int documentRotateSuccess=0x7F0901A2;
        
        public static final int documentRules=0x7F0901A3;
        
        public static final int documentSameFile=0x7F0901A4;
        
        public static final int documentShare=0x7F0901A5;
        
        public static final int documentSomeone=0x7F0901A6;
        
        public static final int documentSomeoneSendEmail=0x7F0901A7;
        
        public static final int documentSomeoneSendInInfor=0x7F0901A8;
        
        public static final int documentSomeoneSendMessage=0x7F0901A9;
        
        public static final int documentTheSameFileRemind=0x7F0901AA;
        
        public static final int documentTransferSuccess=0x7F0901AB;
        
        public static final int documentUpdateAlert=0x7F0901AC;
        
        public static final int documentUpdateAlertSet=0x7F0901AD;
        
        public static final int documentUpload=0x7F0901AE;
        
        public static final int documentUploadFile=0x7F0901AF;
        
        public static final int documentUploadFileFail=0x7F0901B0;
        
        public static final int documentUploadFileSuccess=0x7F0901B1;
        
        public static final int documentUptateRank=0x7F0901B2;
        
        public static final int documentViewFileLog=0x7F0901B3;
        
        public static final int documentViewRarFile=0x7F0901B4;
        
        public static final int documentnNew=0x7F0901B5;
        
        public static final int doucumentNoAllControllerRank=0x7F0901B6;
        
        public static final int doucumentUpdateTime=0x7F0901B7;
        
        public static final int editCooperate7=0x7F0901B8;
        
        public static final int failedToLogin=0x7F0901B9;
        
        public static final int hasSummary=0x7F0901BA;
        
        public static final int helpAttachment=0x7F0901BB;
        
        public static final int helpDetail=0x7F0901BC;
        
        public static final int helpIssueList=0x7F0901BD;
        
        public static final int helpList=0x7F0901BE;
        
        public static final int helpNew=0x7F0901BF;
        
        public static final int helpOther=0x7F0901C0;
        
        public static final int helpSelectUser=0x7F0901C1;
        
        public static final int helpTitle=0x7F0901C2;
        
        public static final int hotPoint=0x7F0901C3;
        
        public static final int hrworkAddress=0x7F0901C4;
        
        public static final int hrworkAddressLimit=0x7F0901C5;
        
        public static final int hrworkCheckingInFailure=0x7F0901C6;
        
        public static final int hrworkContacts=0x7F0901C7;
        
        public static final int hrworkCurentPageIsFirst=0x7F0901C8;
        
        public static final int hrworkCurentPageIsLast=0x7F0901C9;
        
        public static final int hrworkHistory=0x7F0901CA;
        
        public static final int hrworkHistoryTitle=0x7F0901CB;
        
        public static final int hrworkIpError=0x7F0901CC;
        
        public static final int hrworkLoadingImg=0x7F0901CD;
        
        public static final int hrworkLocationError=0x7F0901CE;
        
        public static final int hrworkMemo=0x7F0901CF;
        
        public static final int hrworkMyAddressFail=0x7F0901D0;
        
        public static final int hrworkMyHistoryTitle=0x7F0901D1;
        
        public static final int hrworkMyPosition=0x7F0901D2;
        
        public static final int hrworkNoSubPerson=0x7F0901D3;
        
        public static final int hrworkNoonSignInSuccess=0x7F0901D4;
        
        public static final int hrworkNoonSignOutSuccess=0x7F0901D5;
        
        public static final int hrworkNormalClockInfo=0x7F0901D6;
        
        public static final int hrworkNotHaveRank=0x7F0901D7;
        
        public static final int hrworkOffNightWork=0x7F0901D8;
        
        public static final int hrworkOffNoonWork=0x7F0901D9;
        
        public static final int hrworkOffWork=0x7F0901DA;
        
        public static final int hrworkOffingNoonWork=0x7F0901DB;
        
        public static final int hrworkOffingWork=0x7F0901DC;
        
        public static final int hrworkOperateFailure=0x7F0901DD;
        
        public static final int hrworkOperateSuccess=0x7F0901DE;
        
        public static final int hrworkOtherHistory=0x7F0901DF;
        
        public static final int hrworkPageNum=0x7F0901E0;
        
        public static final int hrworkPhotoCount=0x7F0901E1;
        
        public static final int hrworkPickNotSign=0x7F0901E2;
        
        public static final int hrworkPullDownNum=0x7F0901E3;
        
        public static final int hrworkPullUpNum=0x7F0901E4;
        
        public static final int hrworkRankError=0x7F0901E5;
        
        public static final int hrworkSelectSubPerson=0x7F0901E6;
        
        public static final int hrworkSignIn=0x7F0901E7;
        
        public static final int hrworkSignInSuccess=0x7F0901E8;
        
        public static final int hrworkSignOutSuccess=0x7F0901E9;
        
        public static final int hrworkSigningIn=0x7F0901EA;
        
        public static final int hrworkSlectLocationInfoType=0x7F0901EB;
        
        public static final int hrworkSlectSignType=0x7F0901EC;
        
        public static final int hrworkStartMorningWork=0x7F0901ED;
        
        public static final int hrworkStartNoonWork=0x7F0901EE;
        
        public static final int hrworkStartWork=0x7F0901EF;
        
        public static final int hrworkStartingNoonWork=0x7F0901F0;
        
        public static final int hrworkStartingWork=0x7F0901F1;
        
        public static final int hrworkSubordinatesHistory=0x7F0901F2;
        
        public static final int hrworkTime=0x7F0901F3;
        
        public static final int hrworkTimeLimit=0x7F0901F4;
        
        public static final int hrworkTiminglocationInfo=0x7F0901F5;
        
        public static final int hrworkTitle=0x7F0901F6;
        
        public static final int inputIP=0x7F0901F7;
        
        public static final int listFilterFunction=0x7F0901F8;
        
        public static final int listHideFunction=0x7F0901F9;
        
        public static final int listSortFunction=0x7F0901FA;
        
        public static final int login=0x7F0901FB;
        
        public static final int loginHttps=0x7F0901FC;
        
        public static final int loginLanguage=0x7F0901FD;
        
        public static final int loginSelectIp=0x7F0901FE;
        
        public static final int loginSelectLanguage=0x7F0901FF;
        
        public static final int meetingAccommodateNum=0x7F090200;
        
        public static final int meetingAll=0x7F090201;
        
        public static final int meetingAttendance=0x7F090202;
        
        public static final int meetingAttendanceNo=0x7F090203;
        
        public static final int meetingBookMeeting=0x7F090204;
        
        public static final int meetingCancel=0x7F090205;
        
        public static final int meetingCancelFaile=0x7F090206;
        
        public static final int meetingCancelSuccess=0x7F090207;
        
        public static final int meetingComponay=0x7F090208;
        
        public static final int meetingConcern=0x7F090209;
        
        public static final int meetingContent=0x7F09020A;
        
        public static final int meetingDate=0x7F09020B;
        
        public static final int meetingDelete=0x7F09020C;
        
        public static final int meetingDept=0x7F09020D;
        
        public static final int meetingDetail=0x7F09020E;
        
        public static final int meetingDetailFunction=0x7F09020F;
        
        public static final int meetingDetailNewSummary=0x7F090210;
        
        public static final int meetingEndTime=0x7F090211;
        
        public static final int meetingExportFailed=0x7F090212;
        
        public static final int meetingExportSuccessTo=0x7F090213;
        
        public static final int meetingFinish=0x7F090214;
        
        public static final int meetingFinishFaile=0x7F090215;
        
        public static final int meetingFinishSuccess=0x7F090216;
        
        public static final int meetingFunctionId6=0x7F090217;
        
        public static final int meetingFunctionId7=0x7F090218;
        
        public static final int meetingHoldDept=0x7F090219;
        
        public static final int meetingHost=0x7F09021A;
        
        public static final int meetingHostPerson=0x7F09021B;
        
        public static final int meetingInputTopic=0x7F09021C;
        
        public static final int meetingJoinMeeting=0x7F09021D;
        
        public static final int meetingKeyContent=0x7F09021E;
        
        public static final int meetingManager=0x7F09021F;
        
        public static final int meetingMeetingManagerDelete6=0x7F090220;
        
        public static final int meetingMeetingManagerDelete7=0x7F090221;
        
        public static final int meetingMeetingManagerEnd6=0x7F090222;
        
        public static final int meetingMeetingManagerEnd7=0x7F090223;
        
        public static final int meetingMeetingRoom6=0x7F090224;
        
        public static final int meetingMeetingRoom7=0x7F090225;
        
        public static final int meetingMeetingSummary6=0x7F090226;
        
        public static final int meetingMeetingSummary7=0x7F090227;
        
        public static final int meetingMeetingSummaryDelete6=0x7F090228;
        
        public static final int meetingMeetingSummaryDelete7=0x7F090229;
        
        public static final int meetingMeetingSummaryDeleteMeeting6=0x7F09022A;
        
        public static final int meetingMeetingSummaryDeleteMeeting7=0x7F09022B;
        
        public static final int meetingMeetingSummaryExport6=0x7F09022C;
        
        public static final int meetingMeetingSummaryExport7=0x7F09022D;
        
        public static final int meetingMeetingSummaryMoveSave6=0x7F09022E;
        
        public static final int meetingMeetingSummaryMoveSave7=0x7F09022F;
        
        public static final int meetingMeetingSummaryNew6=0x7F090230;
        
        public static final int meetingMeetingSummaryNew7=0x7F090231;
        
        public static final int meetingMeetingSummaryUpdate6=0x7F090232;
        
        public static final int meetingMeetingSummaryUpdate7=0x7F090233;
        
        public static final int meetingMeetingTypeNotExist=0x7F090234;
        
        public static final int meetingMemo=0x7F090235;
        
        public static final int meetingMyMeeting=0x7F090236;
        
        public static final int meetingMyMeeting6=0x7F090237;
        
        public static final int meetingMyMeeting7=0x7F090238;
        
        public static final int meetingMyMeetingCancel6=0x7F090239;
        
        public static final int meetingMyMeetingCancel7=0x7F09023A;
        
        public static final int meetingMyMeetingChange6=0x7F09023B;
        
        public static final int meetingMyMeetingChange7=0x7F09023C;
        
        public static final int meetingMyMeetingNew6=0x7F09023D;
        
        public static final int meetingMyMeetingNew7=0x7F09023E;
        
        public static final int meetingMyMeetingNewSummary6=0x7F09023F;
        
        public static final int meetingMyMeetingNewSummary7=0x7F090240;
        
        public static final int meetingMyMeetingSendMsg6=0x7F090241;
        
        public static final int meetingMyMeetingSendMsg7=0x7F090242;
        
        public static final int meetingNameAsc=0x7F090243;
        
        public static final int meetingNameDesc=0x7F090244;
        
        public static final int meetingNewContent=0x7F090245;
        
        public static final int meetingNewMeeting=0x7F090246;
        
        public static final int meetingNewSummary=0x7F090247;
        
        public static final int meetingOrderMeeting=0x7F090248;
        
        public static final int meetingOrderMeetingNotExist=0x7F090249;
        
        public static final int meetingParticipateMeeting=0x7F09024A;
        
        public static final int meetingPlace=0x7F09024B;
        
        public static final int meetingPleaseChooseAttendanceFirst=0x7F09024C;
        
        public static final int meetingPleaseSectMeetingRoom=0x7F09024D;
        
        public static final int meetingReceipt=0x7F09024E;
        
        public static final int meetingReceiptContent=0x7F09024F;
        
        public static final int meetingReceiveFail=0x7F090250;
        
        public static final int meetingReceiveSuccess=0x7F090251;
        
        public static final int meetingReceiveTitle=0x7F090252;
        
        public static final int meetingReleateUser=0x7F090253;
        
        public static final int meetingResource=0x7F090254;
        
        public static final int meetingResourceNotExist=0x7F090255;
        
        public static final int meetingResourcePre=0x7F090256;
        
        public static final int meetingRoom=0x7F090257;
        
        public static final int meetingRoomExplain=0x7F090258;
        
        public static final int meetingRoomNotExist=0x7F090259;
        
        public static final int meetingRoomResource=0x7F09025A;
        
        public static final int meetingRoomView=0x7F09025B;
        
        public static final int meetingSectAttendance=0x7F09025C;
        
        public static final int meetingSectMeetingRoom=0x7F09025D;
        
        public static final int meetingSectMeetingType=0x7F09025E;
        
        public static final int meetingSectRoomResource=0x7F09025F;
        
        public static final int meetingSectTopic=0x7F090260;
        
        public static final int meetingSelectedUser=0x7F090261;
        
        public static final int meetingSend=0x7F090262;
        
        public static final int meetingSendNotice=0x7F090263;
        
        public static final int meetingSendTo=0x7F090264;
        
        public static final int meetingSortHeldDept=0x7F090265;
        
        public static final int meetingSortTopic=0x7F090266;
        
        public static final int meetingStartDate=0x7F090267;
        
        public static final int meetingStartMeeting=0x7F090268;
        
        public static final int meetingStartTime=0x7F090269;
        
        public static final int meetingStartTimeCannotMoreThanEndTime=0x7F09026A;
        
        public static final int meetingStartTimeShouldMoreThanNow=0x7F09026B;
        
        public static final int meetingState=0x7F09026C;
        
        public static final int meetingSummary=0x7F09026D;
        
        public static final int meetingSummaryAttachment=0x7F09026E;
        
        public static final int meetingSummaryContent=0x7F09026F;
        
        public static final int meetingSummaryRecordUser=0x7F090270;
        
        public static final int meetingSummaryUser=0x7F090271;
        
        public static final int meetingSummaryUserTitle=0x7F090272;
        
        public static final int meetingSummaryView=0x7F090273;
        
        public static final int meetingSureToCancel=0x7F090274;
        
        public static final int meetingSureToExportSummary=0x7F090275;
        
        public static final int meetingSureToFinish=0x7F090276;
        
        public static final int meetingTime=0x7F090277;
        
        public static final int meetingTitleSummary=0x7F090278;
        
        public static final int meetingTopic=0x7F090279;
        
        public static final int meetingTrace=0x7F09027A;
        
        public static final int meetingType=0x7F09027B;
        
        public static final int meetingTypeTitle=0x7F09027C;
        
        public static final int meetingUpdateMeeting=0x7F09027D;
        
        public static final int meetingUpdateSummary=0x7F09027E;
        
        public static final int meetingUpdateSummaryTitle=0x7F09027F;
        
        public static final int meetingUseUser=0x7F090280;
        
        public static final int meetingView=0x7F090281;
        
        public static final int menuAttendance=0x7F090282;
        
        public static final int menuCalendar=0x7F090283;
        
        public static final int menuCalendarManage=0x7F090284;
        
        public static final int menuChat=0x7F090285;
        
        public static final int menuConcernList=0x7F090286;
        
        public static final int menuContact=0x7F090287;
        
        public static final int menuDiary=0x7F090288;
        
        public static final int menuFastNew=0x7F090289;
        
        public static final int menuFileCenter=0x7F09028A;
        
        public static final int menuHasDeleteInfo=0x7F09028B;
        
        public static final int menuHomePage=0x7F09028C;
        
        public static final int menuLocateAttendance=0x7F09028D;
        
        public static final int menuLoginWEB=0x7F09028E;
        
        public static final int menuMeeting=0x7F09028F;
        
        public static final int menuMore=0x7F090290;
        
        public static final int menuMsgCenter=0x7F090291;
        
        public static final int menuReportCenter=0x7F090292;
        
        public static final int menuScan=0x7F090293;
        
        public static final int menuSelectModule=0x7F090294;
        
        public static final int menuSetting=0x7F090295;
        
        public static final int menuTask=0x7F090296;
        
        public static final int menuTaskManage=0x7F090297;
        
        public static final int menuTrace=0x7F090298;
        
        public static final int menuTraceCenter=0x7F090299;
        
        public static final int menuTraceReceive=0x7F09029A;
        
        public static final int menuTraceSend=0x7F09029B;
        
        public static final int menuUndoList=0x7F09029C;
        
        public static final int menuWorkDiary=0x7F09029D;
        
        public static final int msgAnnounce=0x7F09029E;
        
        public static final int msgAnnounce6=0x7F09029F;
        
        public static final int msgAnnounce7=0x7F0902A0;
        
        public static final int msgAttachmentImgUpload=0x7F0902A1;
        
        public static final int msgBcc=0x7F0902A2;
        
        public static final int msgBccReplayAllAlertTitle=0x7F0902A3;
        
        public static final int msgBccTitle=0x7F0902A4;
        
        public static final int msgCancelStar=0x7F0902A5;
        
        public static final int msgCancelStarFail=0x7F0902A6;
        
        public static final int msgCancelStarSuccess=0x7F0902A7;
        
        public static final int msgCancelUpload=0x7F0902A8;
        
        public static final int msgCc=0x7F0902A9;
        
        public static final int msgCcTitle=0x7F0902AA;
        
        public static final int msgCenterRank=0x7F0902AB;
        
        public static final int msgCollect=0x7F0902AC;
        
        public static final int msgCollectFail=0x7F0902AD;
        
        public static final int msgCollectSuccess=0x7F0902AE;
        
        public static final int msgContent=0x7F0902AF;
        
        public static final int msgCreate=0x7F0902B0;
        
        public static final int msgCustomModle=0x7F0902B1;
        
        public static final int msgDetailContent=0x7F0902B2;
        
        public static final int msgError=0x7F0902B3;
        
        public static final int msgFile=0x7F0902B4;
        
        public static final int msgFile6=0x7F0902B5;
        
        public static final int msgFile7=0x7F0902B6;
        
        public static final int msgHasRead=0x7F0902B7;
        
        public static final int msgHasReceive=0x7F0902B8;
        
        public static final int msgHasSend=0x7F0902B9;
        
        public static final int msgHeadline7=0x7F0902BA;
        
        public static final int msgHeadlineNews=0x7F0902BB;
        
        public static final int msgImgNews=0x7F0902BC;
        
        public static final int msgImgNews6=0x7F0902BD;
        
        public static final int msgImgNews7=0x7F0902BE;
        
        public static final int msgKeyContent=0x7F0902BF;
        
        public static final int msgListDelete6=0x7F0902C0;
        
        public static final int msgListDelete7=0x7F0902C1;
        
        public static final int msgListNew6=0x7F0902C2;
        
        public static final int msgListNew7=0x7F0902C3;
        
        public static final int msgListUpdate6=0x7F0902C4;
        
        public static final int msgListUpdate7=0x7F0902C5;
        
        public static final int msgMarkReadFail=0x7F0902C6;
        
        public static final int msgMarkReadSuccess=0x7F0902C7;
        
        public static final int msgMoreOperate=0x7F0902C8;
        
        public static final int msgMsg6=0x7F0902C9;
        
        public static final int msgMsg7=0x7F0902CA;
        
        public static final int msgNews=0x7F0902CB;
        
        public static final int msgNews6=0x7F0902CC;
        
        public static final int msgNews7=0x7F0902CD;
        
        public static final int msgNewsImg=0x7F0902CE;
        
        public static final int msgNewsPicUpload=0x7F0902CF;
        
        public static final int msgNoModuleRank=0x7F0902D0;
        
        public static final int msgNoTitle=0x7F0902D1;
        
        public static final int msgNotice=0x7F0902D2;
        
        public static final int msgNotice6=0x7F0902D3;
        
        public static final int msgNotice7=0x7F0902D4;
        
        public static final int msgPleaseFillInContent=0x7F0902D5;
        
        public static final int msgPleaseFillInReceiver=0x7F0902D6;
        
        public static final int msgReadHistory=0x7F0902D7;
        
        public static final int msgReceiveTime=0x7F0902D8;
        
        public static final int msgReceiver=0x7F0902D9;
        
        public static final int msgReceiverTitle=0x7F0902DA;
        
        public static final int msgRecieveUser=0x7F0902DB;
        
        public static final int msgReplay=0x7F0902DC;
        
        public static final int msgReplayAll=0x7F0902DD;
        
        public static final int msgRevert=0x7F0902DE;
        
        public static final int msgRevertContent=0x7F0902DF;
        
        public static final int msgSectSysOperateData=0x7F0902E0;
        
        public static final int msgSend=0x7F0902E1;
        
        public static final int msgSendTime=0x7F0902E2;
        
        public static final int msgSender=0x7F0902E3;
        
        public static final int msgSenderUnSign=0x7F0902E4;
        
        public static final int msgShort=0x7F0902E5;
        
        public static final int msgStar=0x7F0902E6;
        
        public static final int msgStarFail=0x7F0902E7;
        
        public static final int msgStarSuccess=0x7F0902E8;
        
        public static final int msgState=0x7F0902E9;
        
        public static final int msgSuccess=0x7F0902EA;
        
        public static final int msgTopic=0x7F0902EB;
        
        public static final int msgTopicUnSign=0x7F0902EC;
        
        public static final int msgTraceContent=0x7F0902ED;
        
        public static final int msgUnread=0x7F0902EE;
        
        public static final int msgView=0x7F0902EF;
        
        public static final int msgViewTrace=0x7F0902F0;
        
        public static final int msg_1_new_allowUpload6=0x7F0902F1;
        
        public static final int msg_1_new_allowUpload7=0x7F0902F2;
        
        public static final int msg_1_receive_all6=0x7F0902F3;
        
        public static final int msg_1_receive_all7=0x7F0902F4;
        
        public static final int msg_1_receive_collect6=0x7F0902F5;
        
        public static final int msg_1_receive_collect7=0x7F0902F6;
        
        public static final int msg_1_receive_delete6=0x7F0902F7;
        
        public static final int msg_1_receive_delete7=0x7F0902F8;
        
        public static final int msg_1_receive_forward6=0x7F0902F9;
        
        public static final int msg_1_receive_forward7=0x7F0902FA;
        
        public static final int msg_1_receive_record7=0x7F0902FB;
        
        public static final int msg_1_receive_reply6=0x7F0902FC;
        
        public static final int msg_1_receive_reply7=0x7F0902FD;
        
        public static final int msg_1_receive_saveTo6=0x7F0902FE;
        
        public static final int msg_1_receive_saveTo7=0x7F0902FF;
        
        public static final int msg_1_receive_search6=0x7F090300;
        
        public static final int msg_1_receive_search7=0x7F090301;
        
        public static final int msg_1_send_all6=0x7F090302;
    }
}
