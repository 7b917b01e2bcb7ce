"""Stand-in backend: the web pages of the drawer's report, profile and help screens
(ReportsFragment, UserProfileWebFragment, HelpFragment), rendered from the account's rows.
Loaded by server.py."""

import html

from server import TEXT, account

# report argument -> (title, which sent mails are listed; None: the unsubscribed contacts)
REPORTS = {
    'Engagement': ('Email & Video Engagement', ''),
    'EmailOpen': ('Email Open List', ' AND CS.Open = 1'),
    'VideoOpen': ('Video Open List', ' AND CS.imgOpen = 1'),
    'Unsubscribe': ('Unsubscribed List', None),
}

# A mail counts as sent as the app counts it (PieChartListViewForCampaign): Status 'S' in an
# active campaign (Flag 'Y'); Open = 1 is an opened mail, imgOpen = 1 an opened video.
SENT_SQL = ('SELECT C.MassCampaign, M.FirstName, M.LastName, M.Email, CS.Open, CS.imgOpen, CS.LastModified'
            ' FROM tblMassEmailVideoMsgSent CS'
            ' JOIN tblMassEmailVideoCampaign C ON C.MassEmailCampId = CS.CampaignId AND C.login_id = CS.login_id'
            ' LEFT JOIN tblMember M ON M.MemberId = CS.MemberId AND M.login_id = CS.login_id'
            " WHERE CS.login_id = ? AND CS.Status = 'S' AND C.Flag = 'Y'%s"
            ' ORDER BY C.MassEmailCampId, M.FirstName, M.LastName')

# Unsubscribed as the app counts it: tblMember.Subscribe 'N'.
UNSUB_SQL = ("SELECT FirstName, LastName, Email, UnSubDate FROM tblMember"
             " WHERE login_id = ? AND Subscribe = 'N' ORDER BY FirstName, LastName")

PROFILE_FIELDS = (('Name', None), ('Company', 'Company'), ('Email', 'Email'), ('Phone', 'Phone1'),
                  ('Mobile', 'Mobile'), ('Address', 'Address1'), ('City', 'City'), ('Zip', 'Zip'),
                  ('Website', 'Website'), ('Member since', 'CreatedDate'))

HELP_TOPICS = (
    ('Videos', 'The main screen lists your videos. Tap a thumbnail to play it, the settings icon to '
               'manage its profiles, the preview icon to preview it, and the upload button to add one.'),
    ('Contacts', 'Manage Contacts lists your contacts; tap one to edit it, or add a new one.'),
    ('Campaigns', 'Manage Campaigns lists your video e-mail campaigns with their results; create a '
                  'campaign, pick its recipients and schedule it.'),
    ('Reports', 'Reports show the e-mails sent, opened and unsubscribed, and the videos opened.'),
    ('Profile', 'Profile and Settings show your account details.'),
)


def _e(value):
    return html.escape('' if value is None else str(value))


def _page(title, body, status=200):
    return status, TEXT, ('<!DOCTYPE html>\n<html><head><meta charset="utf-8">'
                          '<meta name="viewport" content="width=device-width, initial-scale=1">'
                          '<title>%s</title></head>\n<body>\n<h2>%s</h2>\n%s</body></html>\n'
                          % (_e(title), _e(title), body))


def _table(headers, rows):
    if not rows:
        return '<p class="empty">No records found.</p>\n'
    out = ['<table>\n<tr>%s</tr>\n' % ''.join('<th>%s</th>' % _e(h) for h in headers)]
    for row in rows:
        out.append('<tr>%s</tr>\n' % ''.join('<td>%s</td>' % _e(v) for v in row))
    out.append('</table>\n')
    return ''.join(out)


def _name(first, last):
    return ' '.join(p for p in (first or '', last or '') if p)


def _unknown_account():
    return _page('Unknown account', '<p>No account for this login.</p>\n', 404)


def reports(db, params, request):
    """reports_mobile.php?loginid=&report= (ReportsFragment): the account's report page.
    Engagement: every sent mail with whether it and its video were opened; EmailOpen: the
    opened mails; VideoOpen: the mails whose video was opened; Unsubscribe: the contacts who
    unsubscribed. Unknown login or report: 404."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _unknown_account()
    kind = (params.get('report') or '').strip()
    if kind not in REPORTS:
        return _page('Unknown report', '<p>No such report.</p>\n', 404)
    title, condition = REPORTS[kind]
    if condition is None:
        rows = [(_name(r[0], r[1]), r[2], r[3]) for r in db.execute(UNSUB_SQL, (login_id,))]
        return _page(title, _table(('Contact', 'Email', 'Unsubscribed on'), rows))
    rows = db.execute(SENT_SQL % condition, (login_id,)).fetchall()
    yes = lambda v: 'Yes' if str(v) == '1' else 'No'
    body = ''
    if kind == 'Engagement':
        unsubscribed = db.execute("SELECT count(*) FROM tblMember WHERE login_id = ? AND Subscribe = 'N'",
                                  (login_id,)).fetchone()[0]
        body = ('<p>Sent: %d, Opened: %d, Videos opened: %d, Unsubscribed: %d</p>\n'
                % (len(rows), len([r for r in rows if str(r[4]) == '1']),
                   len([r for r in rows if str(r[5]) == '1']), unsubscribed))
    body += _table(('Campaign', 'Contact', 'Email', 'Opened', 'Video opened', 'Date'),
                   [(r[0], _name(r[1], r[2]), r[3], yes(r[4]), yes(r[5]), r[6]) for r in rows])
    return _page(title, body)


def user_profile(db, params, request):
    """user_profile_mobile.php?loginid= (UserProfileWebFragment): the account's own fields and
    its owner's tblMember row (MemberId = dccomp_id). Unknown login: 404."""
    login_id = (params.get('loginid') or '').strip()
    acc = account(db, login_id)
    if acc is None:
        return _unknown_account()
    cur = db.execute('SELECT * FROM tblMember WHERE login_id = ? AND MemberId = ?', (login_id, acc['dccomp_id']))
    row = cur.fetchone()
    member = dict(zip([d[0] for d in cur.description], row)) if row else {}
    rows = [('Login', acc['user_name'] or acc['email'])]
    for label, column in PROFILE_FIELDS:
        if column is None:
            rows.append((label, _name(member.get('FirstName'), member.get('LastName'))))
        elif column == 'Email':
            rows.append((label, member.get('Email') or acc['email']))
        else:
            rows.append((label, member.get(column) or ''))
    body = ''.join('<tr><th>%s</th><td>%s</td></tr>\n' % (_e(k), _e(v)) for k, v in rows)
    return _page('My Profile', '<table>\n%s</table>\n' % body)


def help_page(db, params, request):
    """help_mobile.php?loginid= (HelpFragment): the help topics of the app's screens and where
    the signed-in account gets support. Unknown login: 404."""
    login_id = (params.get('loginid') or '').strip()
    acc = account(db, login_id)
    if acc is None:
        return _unknown_account()
    body = ''.join('<h3>%s</h3>\n<p>%s</p>\n' % (_e(t), _e(text)) for t, text in HELP_TOPICS)
    body += ('<h3>Support</h3>\n<p>Signed in as %s. Write to support from this address and quote '
             'your login id %s.</p>\n' % (_e(acc['email']), _e(login_id)))
    return _page('Help & Support', body)


ROUTES = {
    'reports_mobile.php': reports,
    'user_profile_mobile.php': user_profile,
    'help_mobile.php': help_page,
}
