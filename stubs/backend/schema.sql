-- The account's tables as the app keeps them (stand-in for the web backend's schema).
-- videoxmldb.php sends these statements to the app, which runs them at login (LoginThread).
-- The app makes its own tables (profile, logout) itself. The server's own database is made
-- from the same statements plus extras.sql (the account key and the server's own tables).
--
-- Column order is what the app's positional SQL needs:
--   * data files are inserted with INSERT INTO <table> VALUES(...), all columns in order
--   * tblMember's last column is iMemberId, the app's local id, appended by the importer
--     (INTEGER PRIMARY KEY: the app's own inserts get one too, e.g. SelectContactForCampaign)
--   * every other table that the push code syncs ends with ipadFlag, iMemberId (the importer
--     appends '' as iMemberId to rows ending in 'N', the push drops the last two columns)
--   * the look-up tables (types, statuses, countries/states) carry only what the app reads
-- Comments aside, no statement may contain a semicolon or the separator #_#.

CREATE TABLE IF NOT EXISTS tblContStatus(StatusId INTEGER, `Desc` TEXT);

CREATE TABLE IF NOT EXISTS tblContTypeMst(TypeId INTEGER, `Desc` TEXT, Flag TEXT);

CREATE TABLE IF NOT EXISTS tblCountryState(csId INTEGER, `Desc` TEXT);

CREATE TABLE IF NOT EXISTS tblMember(MemberId INTEGER, ParentId INTEGER, FirstName TEXT, MiddleName TEXT, LastName TEXT, Company TEXT, Gender TEXT, BirthDate TEXT, ContactType TEXT, ContStatus1 TEXT, ContStatus2 TEXT, Address1 TEXT, Address2 TEXT, City TEXT, Zip TEXT, StateId INTEGER, County TEXT, CountryId INTEGER, Phone1 TEXT, Phone2 TEXT, Mobile TEXT, Fax TEXT, Email TEXT, Website TEXT, CreatedDate TEXT, LastModified TEXT, Flag TEXT, ExistingAgentFlag TEXT, SecEmail TEXT, IM_Msn TEXT, IM_Skype TEXT, IM_Aol TEXT, IM_Gtalk TEXT, IM_Yahoo TEXT, MemberType TEXT, Status TEXT, Subscribe TEXT, LCDate TEXT, LastMsgSent TEXT, LastMsgId TEXT, UnSubDate TEXT, OptinStatus TEXT, OptinMsgSentDate TEXT, OptinMsgOpenDate TEXT, MemberRetsId TEXT, RETSFlag TEXT, OfficeId TEXT, BCounter TEXT, LeadSource TEXT, RecruitURL TEXT, BrokerId INTEGER, ipadFlag TEXT, iMemberId INTEGER PRIMARY KEY);

CREATE TABLE IF NOT EXISTS tblCMember(MemberId INTEGER, JoinDate TEXT, Status TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblNote(NoteId INTEGER, Schedular TEXT, NoteFor INTEGER, Subject TEXT, `Desc` TEXT, NoteFrom TEXT, CreatedDate TEXT, LastModified TEXT, Flag TEXT, EntryType TEXT, UpdFlag TEXT, NoteParentId TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblVideos(id INTEGER, code TEXT, MemberId INTEGER, title TEXT, Video_name TEXT, url TEXT, player TEXT, shareIcon TEXT, thumb_url TEXT, splashImgPath TEXT, splashImgLogoPath TEXT, splashTempPath TEXT, logoPath TEXT, logoclass TEXT, logo_opacity TEXT, width TEXT, height TEXT, org_width TEXT, org_height TEXT, autoplay TEXT, replay TEXT, CS_setCustomScreen TEXT, CS_screen_title TEXT, CS_message1 TEXT, CS_message2 TEXT, CS_background_color TEXT, CS_button_color TEXT, CS_button_text_color TEXT, CS_button_url TEXT, CS_button_text TEXT, CreatedDate TEXT, LastModified TEXT, Flag TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblProfiles(id INTEGER, code TEXT, title TEXT, url TEXT, shareIcon TEXT, thumb_url TEXT, splashImgPath TEXT, splashImgLogoPath TEXT, splashTempPath TEXT, logoPath TEXT, logoclass TEXT, logo_opacity TEXT, width TEXT, height TEXT, autoplay TEXT, replay TEXT, CS_setCustomScreen TEXT, CS_screen_title TEXT, CS_message1 TEXT, CS_message2 TEXT, CS_background_color TEXT, CS_button_color TEXT, CS_button_text_color TEXT, CS_button_url TEXT, CS_button_text TEXT, CreatedDate TEXT, LastModified TEXT, Flag TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblMassEmailVideoCampaign(MassEmailCampId INTEGER, MemCampId INTEGER, MassCampaign TEXT, EmailSubject TEXT, videoId INTEGER, UploadedFilePath TEXT, Caption TEXT, Description TEXT, TitleCampaign TEXT, SelectedTemplate TEXT, TemplateColor TEXT, template_path TEXT, ProfileId INTEGER, CreatedDate TEXT, LastModified TEXT, Flag TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblScheduleMassVideoEmail(CampaignId INTEGER, MailScheduleDate TEXT, hours TEXT, minutes TEXT, timezone TEXT, Flag TEXT, LastModified TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblMassEmailVideoCMember(MemberId INTEGER, JoinDate TEXT, MassEmailCampId INTEGER, LstMsgSntId TEXT, LstMsgSntDt TEXT, Status TEXT, CampaignFull TEXT, MassMailSubscribe TEXT, MassMailUnSubDate TEXT, LastModified TEXT, ipadFlag TEXT, iMemberId INTEGER);

CREATE TABLE IF NOT EXISTS tblMassEmailVideoMsgSent(CampaignId INTEGER, MemberId INTEGER, Status TEXT, Open INTEGER, imgOpen INTEGER, LastModified TEXT, ipadFlag TEXT, iMemberId INTEGER);
