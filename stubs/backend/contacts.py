"""Stand-in backend: the account's contacts (tblMember rows of MemberType 'C'). Loaded by server.py.

save_member_android.php, posted by EditContact (mode=1), addContact and SelectContactForCampaign's
quick add (mode=2). The app reads the answer as: empty = failure, "error" = the e-mail is taken,
anything else = success; for mode=2 the whole answer is the new contact's MemberId."""

from server import TEXT, EMPTY_IDS, account, new_id, now


def _text(body):
    return 200, TEXT, body


def _email_taken(db, login_id, email, member_id=None):
    """Whether another live member of the account has this e-mail."""
    sql = ("SELECT 1 FROM tblMember WHERE login_id = ? AND lower(Email) = lower(?) AND Flag = 'Y'"
           " AND (? IS NULL OR MemberId != ?)")
    return db.execute(sql, (login_id, email, member_id, member_id)).fetchone() is not None


def _status(value):
    """A status id as the app sends it ("0" for none chosen)."""
    value = (value or '').strip()
    return value if value else '0'


def save_member(db, params, request):
    """save_member_android.php: loginid, mode, txtFirstName, txtLastName, txtEmail; mode=1 also
    MemberId, primarystatus, secStatus, txtContactType (comma-joined TypeIds).
    mode=1 updates the account's member MemberId and answers its MemberId; mode=2 creates a contact
    (MemberType 'C', broker: the account's dccomp_id) and answers its new MemberId. An e-mail that
    another live member of the account has: "error". Unknown login, unknown member, missing
    name or e-mail, other modes: empty (the app's failure)."""
    login_id = (params.get('loginid') or '').strip()
    acc = account(db, login_id)
    mode = (params.get('mode') or '').strip()
    first = (params.get('txtFirstName') or '').strip()
    last = (params.get('txtLastName') or '').strip()
    email = (params.get('txtEmail') or '').strip()
    if acc is None or not first or not last or not email:
        return _text('')
    stamp = now()
    if mode == '1':
        member_id = (params.get('MemberId') or '').strip()
        if member_id in EMPTY_IDS or db.execute(
                'SELECT 1 FROM tblMember WHERE login_id = ? AND MemberId = ?',
                (login_id, member_id)).fetchone() is None:
            return _text('')
        if _email_taken(db, login_id, email, member_id):
            return _text('error')
        db.execute('UPDATE tblMember SET FirstName = ?, LastName = ?, Email = ?, ContactType = ?,'
                   ' ContStatus1 = ?, ContStatus2 = ?, LastModified = ?, ipadFlag = \'N\''
                   ' WHERE login_id = ? AND MemberId = ?',
                   (first, last, email, (params.get('txtContactType') or '').strip(),
                    _status(params.get('primarystatus')), _status(params.get('secStatus')), stamp,
                    login_id, member_id))
        return _text(member_id)
    if mode == '2':
        if _email_taken(db, login_id, email):
            return _text('error')
        member_id = new_id(db, 'tblMember', 'MemberId')
        # the same values the app writes into its own tblMember row for a new contact
        row = [('MemberId', member_id), ('ParentId', '1'), ('FirstName', first), ('MiddleName', ''),
               ('LastName', last), ('Company', ''), ('Gender', ''), ('BirthDate', ''),
               ('ContactType', ''), ('ContStatus1', ''), ('ContStatus2', ''), ('Address1', ''),
               ('Address2', ''), ('City', ''), ('Zip', ''), ('StateId', ''), ('County', ''),
               ('CountryId', 0), ('Phone1', ''), ('Phone2', ''), ('Mobile', ''), ('Fax', ''),
               ('Email', email), ('Website', ''), ('CreatedDate', stamp), ('LastModified', stamp),
               ('Flag', 'Y'), ('ExistingAgentFlag', 'N'), ('SecEmail', ''), ('IM_Msn', ''),
               ('IM_Skype', ''), ('IM_Aol', ''), ('IM_Gtalk', ''), ('IM_Yahoo', ''),
               ('MemberType', 'C'), ('Status', 'Active'), ('Subscribe', 'Y'),
               ('LCDate', '0000-00-00 00:00:00'), ('LastMsgSent', '0000-00-00 00:00:00'),
               ('LastMsgId', '0'), ('UnSubDate', '0000-00-00 00:00:00'), ('OptinStatus', 'N'),
               ('OptinMsgSentDate', '0000-00-00 00:00:00'),
               ('OptinMsgOpenDate', '0000-00-00 00:00:00'), ('MemberRetsId', '0'),
               ('RETSFlag', 'N'), ('OfficeId', '0'), ('BCounter', '0'), ('LeadSource', 'M'),
               ('RecruitURL', ''), ('BrokerId', acc['dccomp_id']), ('ipadFlag', 'N'),
               ('login_id', login_id)]
        db.execute('INSERT INTO tblMember (%s) VALUES (%s)'
                   % (', '.join(c for c, _ in row), ', '.join('?' for _ in row)),
                   [v for _, v in row])
        return _text(str(member_id))
    return _text('')


ROUTES = {
    'save_member_android.php': save_member,
}
