-- One account to log in with, and its owner's own tblMember row (the drawer header shows it:
-- MainActivity reads tblmember WHERE MemberId = dccomp_id AND Flag = 'Y'), and the contact
-- statuses EditContact needs (at the end). Nothing else:
-- input for runs and tests is made through the app's jobs or written into the database.

INSERT INTO srv_account(login_id, email, password, user_name, access, dccomp_id, dcid,
                        General_URL, logId, LoginType, BALSFlag)
VALUES ('1001', 'owner@videoapp.example', 'owner123', 'owner@videoapp.example', 'B', '501', '77',
        'http://www.app.example/', '9001', 'B', 'N');

INSERT INTO tblMember(MemberId, ParentId, FirstName, MiddleName, LastName, Company, Gender,
    BirthDate, ContactType, ContStatus1, ContStatus2, Address1, Address2, City, Zip, StateId,
    County, CountryId, Phone1, Phone2, Mobile, Fax, Email, Website, CreatedDate, LastModified,
    Flag, ExistingAgentFlag, SecEmail, IM_Msn, IM_Skype, IM_Aol, IM_Gtalk, IM_Yahoo, MemberType,
    Status, Subscribe, LCDate, LastMsgSent, LastMsgId, UnSubDate, OptinStatus, OptinMsgSentDate,
    OptinMsgOpenDate, MemberRetsId, RETSFlag, OfficeId, BCounter, LeadSource, RecruitURL,
    BrokerId, ipadFlag, login_id)
VALUES ('501', '0', 'Dana', '', 'Reyes', 'Reyes Video Marketing', '', '', '', '', '', '', '', '',
    '', '', '', '0', '', '', '', '', 'owner@videoapp.example', '', '2024-01-02 09:00:00',
    '2024-01-02 09:00:00', 'Y', 'N', '', '', '', '', '', '', 'B', 'Active', 'Y',
    '0000-00-00 00:00:00', '0000-00-00 00:00:00', '0', '0000-00-00 00:00:00', 'N',
    '0000-00-00 00:00:00', '0000-00-00 00:00:00', '0', 'N', '0', '0', 'M', '', '0', 'N', '1001');

-- The account's contact statuses: EditContact's two status spinners list them, and its save
-- reads the chosen item, which an empty list lacks.
INSERT INTO tblContStatus(StatusId, `Desc`, login_id) VALUES (1, 'Hot', '1001'), (2, 'Warm', '1001'),
    (3, 'Cold', '1001');
