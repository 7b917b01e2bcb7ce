-- The server's own extras, apart from the app's DDL (schema.sql): run after schema.sql when
-- the server makes its database, never sent to the app.

-- Every account table is keyed by the account's login id (the app's UserId, sent as loginid).
ALTER TABLE tblContStatus ADD COLUMN login_id TEXT;
ALTER TABLE tblContTypeMst ADD COLUMN login_id TEXT;
ALTER TABLE tblCountryState ADD COLUMN login_id TEXT;
ALTER TABLE tblMember ADD COLUMN login_id TEXT;
ALTER TABLE tblCMember ADD COLUMN login_id TEXT;
ALTER TABLE tblNote ADD COLUMN login_id TEXT;
ALTER TABLE tblVideos ADD COLUMN login_id TEXT;
ALTER TABLE tblProfiles ADD COLUMN login_id TEXT;
ALTER TABLE tblMassEmailVideoCampaign ADD COLUMN login_id TEXT;
ALTER TABLE tblScheduleMassVideoEmail ADD COLUMN login_id TEXT;
ALTER TABLE tblMassEmailVideoCMember ADD COLUMN login_id TEXT;
ALTER TABLE tblMassEmailVideoMsgSent ADD COLUMN login_id TEXT;

-- The accounts: what m.getLoginDetails.php checks and answers.
CREATE TABLE srv_account(
    login_id TEXT PRIMARY KEY,   -- the app's UserId
    email TEXT NOT NULL,
    password TEXT NOT NULL,
    user_name TEXT,
    access TEXT,
    dccomp_id TEXT,              -- the account owner's tblMember.MemberId
    dcid TEXT,
    General_URL TEXT,
    logId TEXT,
    LoginType TEXT,
    BALSFlag TEXT
);

-- Mail the backend "sends" (forgot_password_mobile.php), kept for inspection.
CREATE TABLE srv_mail(
    id INTEGER PRIMARY KEY,
    to_email TEXT,
    subject TEXT,
    body TEXT,
    sent_at TEXT
);

-- S3 objects, path-style /<bucket>/<key>.
CREATE TABLE srv_s3_object(
    bucket TEXT NOT NULL,
    key TEXT NOT NULL,
    body BLOB NOT NULL,
    etag TEXT NOT NULL,
    content_type TEXT,
    last_modified TEXT NOT NULL,   -- RFC 1123, GMT
    PRIMARY KEY (bucket, key)
);

-- The part of its file a video or profile plays, in seconds (ajax_videoSetting_android.php
-- trimAndroid / ResetVideo, settings.py); NULL: all of it. Never sent to the app.
ALTER TABLE tblVideos ADD COLUMN trim_start TEXT;
ALTER TABLE tblVideos ADD COLUMN trim_end TEXT;
ALTER TABLE tblProfiles ADD COLUMN trim_start TEXT;
ALTER TABLE tblProfiles ADD COLUMN trim_end TEXT;
