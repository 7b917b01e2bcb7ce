"""Stand-in backend: the account's scripts (login, forgotten password, the schema and data
files of a login, and the push of local changes at sign-out / sync). Loaded by server.py."""

import re
import sys

from server import (TEXT, MEMBER_LINK, account, app_columns, app_ddl, app_table_name, app_tables,
                    export_data_file, now, split_values, sql_literal, store_row)

LOGIN_FIELDS = ('user_name', 'login_id', 'access', 'dccomp_id', 'dcid', 'General_URL', 'logId',
                'LoginType', 'BALSFlag', 'password')

# tables of video_data_android.php (VideoFragment empties and refills just these two)
VIDEO_TABLES = ('tblVideos', 'tblProfiles')


def _text(body):
    return 200, TEXT, body


def login_details(db, params, request):
    """m.getLoginDetails.php (LoginActivity): user_name (the e-mail) and password. Right:
    ##@@user_name@@UserId@@access@@dccomp_id@@dcid@@General_URL@@logId@@LoginType@@BALSFlag@@password
    (split on @@, fields 1..10), wrong: "wrong"."""
    email = (params.get('user_name') or '').strip()
    password = params.get('password') or ''
    cur = db.execute('SELECT %s FROM srv_account WHERE lower(email) = lower(?) AND password = ?'
                     % ', '.join(LOGIN_FIELDS), (email, password))
    row = cur.fetchone()
    if row is None or email == '':
        return _text('wrong')
    return _text('##' + ''.join('@@' + ('' if v is None else str(v)) for v in row))


def forgot_password(db, params, request):
    """forgot_password_mobile.php (LoginActivity's dialog, Forgot_Password): email. Known:
    "success" (the password is "sent": kept in srv_mail), unknown: "fail"."""
    email = (params.get('email') or '').strip()
    row = db.execute('SELECT email, password FROM srv_account WHERE lower(email) = lower(?)',
                     (email,)).fetchone() if email else None
    if row is None:
        return _text('fail')
    db.execute('INSERT INTO srv_mail(to_email, subject, body, sent_at) VALUES (?, ?, ?, ?)',
               (row[0], 'Your password', 'Your password is: %s' % row[1], now()))
    return _text('success')


def schema(db, params, request):
    """videoxmldb.php?loginid= (LoginThread): the account tables' DDL, #_#-separated; the app
    runs parts 1.. and ignores part 0. Unknown login: empty."""
    if account(db, params.get('loginid')) is None:
        return _text('')
    return _text(''.join('#_#' + stmt for stmt in app_ddl()))


def export_all(db, params, request):
    """exportsqlite_video_android.php?loginid= (LoginThread, SyncDownloadfile): the URL of a
    data file with all the account's tables. Unknown login: empty."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    return _text(export_data_file(db, request, login_id, list(app_tables()), 'all'))


def export_videos(db, params, request):
    """video_data_android.php?loginid= (VideoFragment's refresh): the URL of a data file with the
    account's tblVideos and tblProfiles rows. Unknown login: empty."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    return _text(export_data_file(db, request, login_id, list(VIDEO_TABLES), 'videos'))


def push_members(db, params, request):
    """getIpadLogoutData_android.php (Signout, LoginActivity, SyncingActivity): loginid and
    ipadData = per member #_#tblMember@@'<iMemberId>'@@'<columns but the last>' followed by
    @_@<table>@@'<all columns>' for each of its rows in other tables. Stores them (a member
    without a MemberId gets a new one) and answers "success" followed by #_#<statement> for
    each statement the app is to run: the member's MemberId, ipadFlag 'N' on what was stored.
    Unknown login: empty (the app's failure)."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    member_cols = app_columns('tblMember')[:-1]
    statements = []
    for chunk in (params.get('ipadData') or '').split('#_#')[1:]:
        parts = chunk.split('@_@')
        head = parts[0].split('@@', 2)
        if len(head) < 3 or head[0].strip() != 'tblMember':
            continue
        local_id = head[1].strip()
        if len(local_id) >= 2 and local_id[0] == "'" and local_id[-1] == "'":
            local_id = local_id[1:-1]
        values = split_values(head[2])
        if len(values) != len(member_cols):
            sys.stderr.write('backend: member %s skipped: %d values for %d columns\n'
                             % (local_id, len(values), len(member_cols)))
            continue
        stored = store_row(db, login_id, 'tblMember', dict(zip(member_cols, values)))
        member_id = stored['MemberId']
        statements.append("UPDATE tblMember SET MemberId = %s, ipadFlag = 'N' WHERE iMemberId = %s"
                          % (sql_literal(member_id), sql_literal(local_id)))
        children = []
        for part in parts[1:]:
            name, _, rest = part.partition('@@')
            table = app_table_name(name)
            if table is None or table == 'tblMember':
                continue
            cols = app_columns(table)
            values = split_values(rest)
            if len(values) != len(cols):
                sys.stderr.write('backend: %s row of member %s skipped: %d values for %d columns\n'
                                 % (table, local_id, len(values), len(cols)))
                continue
            row = dict(zip(cols, values))
            link = MEMBER_LINK.get(table)
            if link and row.get(link) in ('', '0', 'null', 'NULL'):
                row[link] = member_id
            store_row(db, login_id, table, row)
            if table not in children:
                children.append(table)
        for table in children:
            sets = ["ipadFlag = 'N'"]
            link = MEMBER_LINK.get(table)
            if link:
                sets.append('%s = %s' % (link, sql_literal(member_id)))
            statements.append("UPDATE %s SET %s WHERE iMemberId = %s AND ipadFlag = 'Y'"
                              % (table, ', '.join(sets), sql_literal(local_id)))
    return _text('success' + ''.join('#_#' + s for s in statements))


_INSERT = re.compile(r'^\s*INSERT\s+INTO\s+[`"]?(\w+)[`"]?\s*\((.*?)\)\s*VALUES\s*\((.*)\)\s*;?\s*$',
                     re.S | re.I)


def push_rows(db, params, request):
    """get_trrIpad_data_android.php (Signout, LoginActivity, SyncingActivity): loginid and
    ipadData = #_#INSERT INTO <table> (<columns>) VALUES ('<v>',...) for each changed row of
    the other tables. Stores them (by the table's key: updated or added) and answers "success"
    (the app only checks that the answer is not empty). Unknown login: empty."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    for stmt in (params.get('ipadData') or '').split('#_#')[1:]:
        m = _INSERT.match(stmt)
        table = app_table_name(m.group(1)) if m else None
        if table is None:
            if stmt.strip():
                sys.stderr.write('backend: pushed statement skipped: %.80s\n' % stmt)
            continue
        cols = [c.strip() for c in m.group(2).split(',')]
        values = split_values(m.group(3))
        if len(cols) != len(values):
            sys.stderr.write('backend: %s row skipped: %d values for %d columns\n'
                             % (table, len(values), len(cols)))
            continue
        store_row(db, login_id, table, dict(zip(cols, values)))
    return _text('success')


ROUTES = {
    'm.getLoginDetails.php': login_details,
    'forgot_password_mobile.php': forgot_password,
    'videoxmldb.php': schema,
    'exportsqlite_video_android.php': export_all,
    'video_data_android.php': export_videos,
    'getIpadLogoutData_android.php': push_members,
    'get_trrIpad_data_android.php': push_rows,
}
