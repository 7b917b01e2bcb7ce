"""Stand-in backend: the account's video e-mail campaigns (tblMassEmailVideoCampaign), their
recipients (tblMassEmailVideoCMember), schedules (tblScheduleMassVideoEmail) and scheduled mails
(tblMassEmailVideoMsgSent). Loaded by server.py.

CampionFragment syncs get_campaign_data_android.php; ManageCampaign's tabs post the others:
CreateCampion save_campaigndata_mobile.php (and shows tinymceditor_mobile.php), SelectContactForCampaign
save_schedule_video_contact_android.php and delete_send_mass_list_android.php, ScheduleCampaign
save_mass_emails_video_cron_android.php. VideoCampaignWebViewWithSetting and ScheduleCampaign's
template preview show campaign_preview_mobile.php."""

import datetime
import html

from server import TEXT, EMPTY_IDS, account, export_data_file, new_id, now, sql_literal

# What CampionFragment empties before it reads the data file, less tblStatistics (no such table).
SYNC_TABLES = ('tblMassEmailVideoCampaign', 'tblScheduleMassVideoEmail', 'tblMassEmailVideoMsgSent',
               'tblMassEmailVideoCMember', 'tblMember', 'tblCMember')


def _text(body):
    return 200, TEXT, body


def _campaign(db, login_id, camp_id):
    """The account's live campaign row as a dict, or None."""
    cur = db.execute("SELECT * FROM tblMassEmailVideoCampaign WHERE login_id = ? AND MassEmailCampId = ?"
                     " AND Flag = 'Y'", (login_id, (camp_id or '').strip()))
    row = cur.fetchone()
    return None if row is None else dict(zip([d[0] for d in cur.description], row))


def _member_ids(data):
    """The MemberIds of a data parameter as the app sends it: "12, 15, 18"."""
    return [i.strip() for i in (data or '').split(',') if i.strip() not in EMPTY_IDS]


def campaign_data(db, params, request):
    """get_campaign_data_android.php?loginid= (CampionFragment, on every resume): the URL of a
    data file with the account's rows of the tables CampionFragment empties first. Unknown
    login: empty."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    return _text(export_data_file(db, request, login_id, list(SYNC_TABLES), 'campaigns'))


def save_campaign(db, params, request):
    """save_campaigndata_mobile.php (CreateCampion): loginid, mode, txtMassCampaign, txtSubject,
    txtDesc, vid, SelectedTemplate, profId; mode=1 also campId.
    mode=2 creates the campaign: "<MassEmailCampId>##<template_path>", or "exists" when a live
    campaign of the account has that name. mode=1 updates it and answers the UPDATE the app runs,
    or "Delete" when the account has no such live campaign. The app always sends txtDesc empty
    (the message editor page owns the message), so an empty one keeps the stored message.
    Unknown login, no name, other modes: empty (the app's failure)."""
    login_id = (params.get('loginid') or '').strip()
    acc = account(db, login_id)
    mode = (params.get('mode') or '').strip()
    name = (params.get('txtMassCampaign') or '').strip()
    subject = (params.get('txtSubject') or '').strip()
    desc = params.get('txtDesc') or ''
    video_id = (params.get('vid') or '').strip()
    template = (params.get('SelectedTemplate') or '').strip()
    if acc is None or not name:
        return _text('')
    stamp = now()
    if mode == '2':
        if db.execute("SELECT 1 FROM tblMassEmailVideoCampaign WHERE login_id = ? AND Flag = 'Y'"
                      " AND lower(MassCampaign) = lower(?)", (login_id, name)).fetchone() is not None:
            return _text('exists')
        camp_id = new_id(db, 'tblMassEmailVideoCampaign', 'MassEmailCampId')
        path = '../campaign_preview_mobile.php?loginid=%s&campid=%s' % (login_id, camp_id)
        video = db.execute('SELECT title FROM tblVideos WHERE login_id = ? AND id = ?',
                           (login_id, video_id)).fetchone() if video_id else None
        profile = (params.get('profId') or '').strip()
        row = [('MassEmailCampId', camp_id), ('MemCampId', acc['dccomp_id']), ('MassCampaign', name),
               ('EmailSubject', subject), ('videoId', video_id),
               ('UploadedFilePath', video[0] if video else ''), ('Caption', ''), ('Description', desc),
               ('TitleCampaign', ''), ('SelectedTemplate', template), ('TemplateColor', ''),
               ('template_path', path), ('ProfileId', profile if profile else 0),  # none: the video itself
               ('CreatedDate', stamp), ('LastModified', stamp), ('Flag', 'Y'), ('ipadFlag', 'N'),
               ('login_id', login_id)]
        db.execute('INSERT INTO tblMassEmailVideoCampaign (%s) VALUES (%s)'
                   % (', '.join(c for c, _ in row), ', '.join('?' for _ in row)), [v for _, v in row])
        return _text('%s##%s' % (camp_id, path))
    if mode == '1':
        camp = _campaign(db, login_id, params.get('campId'))
        if camp is None:
            return _text('Delete')
        if desc.strip() == '':
            desc = camp['Description']
        db.execute("UPDATE tblMassEmailVideoCampaign SET MassCampaign = ?, EmailSubject = ?, videoId = ?,"
                   " SelectedTemplate = ?, Description = ?, LastModified = ?, ipadFlag = 'N'"
                   " WHERE login_id = ? AND MassEmailCampId = ?",
                   (name, subject, video_id, template, desc, stamp, login_id, camp['MassEmailCampId']))
        return _text("UPDATE tblMassEmailVideoCampaign SET MassCampaign = %s, EmailSubject = %s, videoId = %s,"
                     " SelectedTemplate = %s, Description = %s, LastModified = %s, ipadFlag = 'N'"
                     " WHERE MassEmailCampId = %s"
                     % (sql_literal(name), sql_literal(subject), sql_literal(video_id), sql_literal(template),
                        sql_literal(desc), sql_literal(stamp), sql_literal(camp['MassEmailCampId'])))
    return _text('')


_PAGE = ('<!DOCTYPE html>\n<html><head><meta charset="utf-8">'
         '<meta name="viewport" content="width=device-width, initial-scale=1"><title>%s</title></head>\n'
         '<body style="font-family: sans-serif">\n%s\n</body></html>\n')


def message_editor(db, params, request):
    """tinymceditor_mobile.php?loginid=&campId= (CreateCampion's Message section): the campaign's
    message in a form. Posting txtDesc stores it and lands on a URL that contains "updated", which
    takes the app to the CONTACT tab."""
    login_id = (params.get('loginid') or '').strip()
    camp = _campaign(db, login_id, params.get('campId'))
    if camp is None:
        return _text(_PAGE % ('Message', '<p>This campaign does not exist. Please create a new campaign.</p>'))
    note = ''
    if request.method == 'POST' and 'txtDesc' in request.form:
        db.execute("UPDATE tblMassEmailVideoCampaign SET Description = ?, LastModified = ?, ipadFlag = 'N'"
                   " WHERE login_id = ? AND MassEmailCampId = ?",
                   (request.form['txtDesc'], now(), login_id, camp['MassEmailCampId']))
        camp['Description'] = request.form['txtDesc']
        note = '<p>Message updated.</p>\n'
    action = 'tinymceditor_mobile.php?loginid=%s&campId=%s&status=updated' % (login_id, camp['MassEmailCampId'])
    body = ('<h3>%s</h3>\n%s<form method="post" action="%s">\n'
            '<textarea name="txtDesc" rows="12" style="width: 100%%">%s</textarea>\n'
            '<p><input type="submit" value="Save &amp; Next"></p>\n</form>'
            % (html.escape(camp['MassCampaign'] or ''), note, html.escape(action),
               html.escape(camp['Description'] or '')))
    return _text(_PAGE % ('Message', body))


def select_recipients(db, params, request):
    """save_schedule_video_contact_android.php (SelectContactForCampaign's save): data (MemberIds,
    comma-separated), campid, loginid. Makes each of the account's members an active recipient of
    the campaign and answers "success"; "Delete" when the account has no such live campaign.
    Unknown login: empty (the app's failure)."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    camp = _campaign(db, login_id, params.get('campid'))
    if camp is None:
        return _text('Delete')
    stamp = now()
    for member_id in _member_ids(params.get('data')):
        if db.execute('SELECT 1 FROM tblMember WHERE login_id = ? AND MemberId = ?',
                      (login_id, member_id)).fetchone() is None:
            continue
        found = db.execute('SELECT rowid FROM tblMassEmailVideoCMember WHERE login_id = ? AND MemberId = ?'
                           ' AND MassEmailCampId = ?', (login_id, member_id, camp['MassEmailCampId'])).fetchone()
        if found is not None:
            db.execute("UPDATE tblMassEmailVideoCMember SET Status = 'A', LastModified = ?, ipadFlag = 'N'"
                       " WHERE rowid = ?", (stamp, found[0]))
            continue
        db.execute('INSERT INTO tblMassEmailVideoCMember (MemberId, JoinDate, MassEmailCampId, LstMsgSntId,'
                   ' LstMsgSntDt, Status, CampaignFull, MassMailSubscribe, MassMailUnSubDate, LastModified,'
                   " ipadFlag, login_id) VALUES (?, ?, ?, '0', '0000-00-00 00:00:00', 'A', 'N', '',"
                   " '0000-00-00 00:00:00', ?, 'N', ?)",
                   (member_id, stamp, camp['MassEmailCampId'], stamp, login_id))
    return _text('success')


def remove_recipients(db, params, request):
    """delete_send_mass_list_android.php (SelectContactForCampaign's remove): data, campid, loginid.
    Marks those active recipients removed ('D') and answers "success"; "Delete" when the account
    has no such live campaign. Unknown login: empty (the app's failure)."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    camp = _campaign(db, login_id, params.get('campid'))
    if camp is None:
        return _text('Delete')
    for member_id in _member_ids(params.get('data')):
        db.execute("UPDATE tblMassEmailVideoCMember SET Status = 'D', LastModified = ?, ipadFlag = 'N'"
                   " WHERE login_id = ? AND MemberId = ? AND MassEmailCampId = ? AND Status = 'A'",
                   (now(), login_id, member_id, camp['MassEmailCampId']))
    return _text('success')


def schedule(db, params, request):
    """save_mass_emails_video_cron_android.php (ScheduleCampaign): local_timezone, hrs, mins, date1
    (yyyy-MM-dd), campid, loginid. Stores the campaign's schedule, queues a mail ('S' in
    tblMassEmailVideoMsgSent) for each active recipient that is neither bounced nor queued yet,
    and answers the one statement that gives the app the schedule row (UPDATE when the campaign
    had one, else INSERT); "Delete" when the account has no such live campaign. Unknown login or
    an unreadable date, time or zone: empty (the app's failure)."""
    login_id = (params.get('loginid') or '').strip()
    if account(db, login_id) is None:
        return _text('')
    camp = _campaign(db, login_id, params.get('campid'))
    if camp is None:
        return _text('Delete')
    zone = (params.get('local_timezone') or '').strip()
    try:
        day = datetime.datetime.strptime((params.get('date1') or '').strip(), '%Y-%m-%d')
        hours, minutes = int(params.get('hrs')), int(params.get('mins'))
        when = day.replace(hour=hours, minute=minutes)
    except (TypeError, ValueError):
        return _text('')
    if not zone:
        return _text('')
    camp_id = camp['MassEmailCampId']
    stamp = now()
    row = [('MailScheduleDate', when.strftime('%Y-%m-%d %H:%M:%S')), ('hours', '%02d' % hours),
           ('minutes', '%02d' % minutes), ('timezone', zone), ('Flag', 'Y'), ('LastModified', stamp),
           ('ipadFlag', 'N')]
    had = db.execute('SELECT 1 FROM tblScheduleMassVideoEmail WHERE login_id = ? AND CampaignId = ?',
                     (login_id, camp_id)).fetchone() is not None
    if had:
        db.execute('UPDATE tblScheduleMassVideoEmail SET %s WHERE login_id = ? AND CampaignId = ?'
                   % ', '.join('%s = ?' % c for c, _ in row), [v for _, v in row] + [login_id, camp_id])
    else:
        db.execute('INSERT INTO tblScheduleMassVideoEmail (CampaignId, %s, login_id) VALUES (?, %s, ?)'
                   % (', '.join(c for c, _ in row), ', '.join('?' for _ in row)),
                   [camp_id] + [v for _, v in row] + [login_id])
    db.execute("INSERT INTO tblMassEmailVideoMsgSent (CampaignId, MemberId, Status, Open, imgOpen, LastModified,"
               " ipadFlag, login_id)"
               " SELECT DISTINCT C.MassEmailCampId, C.MemberId, 'S', 0, 0, ?, 'N', C.login_id"
               " FROM tblMassEmailVideoCMember C JOIN tblMember M ON M.login_id = C.login_id AND M.MemberId = C.MemberId"
               " WHERE C.login_id = ? AND C.MassEmailCampId = ? AND C.Status = 'A' AND M.Flag = 'Y'"
               " AND C.MemberId NOT IN (SELECT MemberId FROM tblCMember WHERE login_id = ? AND Status = 'B')"
               " AND C.MemberId NOT IN (SELECT MemberId FROM tblMassEmailVideoMsgSent"
               " WHERE login_id = ? AND CampaignId = ? AND Status = 'S')",
               (stamp, login_id, camp_id, login_id, login_id, camp_id))
    if had:
        return _text('UPDATE tblScheduleMassVideoEmail SET %s WHERE CampaignId = %s'
                     % (', '.join('%s = %s' % (c, sql_literal(v)) for c, v in row), sql_literal(camp_id)))
    return _text('INSERT INTO tblScheduleMassVideoEmail (CampaignId, %s) VALUES (%s, %s)'
                 % (', '.join(c for c, _ in row), sql_literal(camp_id),
                    ', '.join(sql_literal(v) for _, v in row)))


def campaign_preview(db, params, request):
    """campaign_preview_mobile.php?loginid=&campid=[&template_path=] (VideoCampaignWebViewWithSetting,
    and the template_path ScheduleCampaign previews): the campaign's e-mail as its recipients get
    it: subject, message and video, in the campaign's template."""
    login_id = (params.get('loginid') or '').strip()
    camp = _campaign(db, login_id, params.get('campid'))
    if camp is None:
        return _text(_PAGE % ('Campaign preview', '<p>Campaign not found.</p>'))
    video = db.execute('SELECT title, url, thumb_url FROM tblVideos WHERE login_id = ? AND id = ?',
                       (login_id, camp['videoId'])).fetchone()
    parts = ['<div class="%s">' % html.escape(camp['SelectedTemplate'] or ''),
             '<h2>%s</h2>' % html.escape(camp['MassCampaign'] or ''),
             '<p><b>Subject:</b> %s</p>' % html.escape(camp['EmailSubject'] or '')]
    if video is not None:
        parts.append('<p><a href="%s"><img src="%s" alt="" style="max-width: 100%%"><br>%s</a></p>'
                     % (html.escape(video[1] or ''), html.escape(video[2] or ''), html.escape(video[0] or '')))
    parts.append('<div>%s</div>' % (camp['Description'] or ''))  # the message is the editor's HTML
    parts.append('</div>')
    return _text(_PAGE % (html.escape(camp['MassCampaign'] or ''), '\n'.join(parts)))


ROUTES = {
    'get_campaign_data_android.php': campaign_data,
    'save_campaigndata_mobile.php': save_campaign,
    'tinymceditor_mobile.php': message_editor,
    'save_schedule_video_contact_android.php': select_recipients,
    'delete_send_mass_list_android.php': remove_recipients,
    'save_mass_emails_video_cron_android.php': schedule,
    'campaign_preview_mobile.php': campaign_preview,
}
