"""Stand-in backend: a video's profiles (the settings and preview icons of a video row) and the
pages of the three web screens a video row opens. Loaded by server.py.

A profile is a tblProfiles row of the account (code = the video's code). A deleted profile stays
on the server with Flag 'N': active_vprofile_mobile.php names it, so the app drops its own copy."""

import html
import json

from server import TEXT, account, app_columns, new_id, now, sql_literal

# the columns that thumb_profile_mobile.php sends; manage-profile-mobile.php sends the others
THUMB_COLUMNS = ('thumb_url', 'splashImgPath', 'splashImgLogoPath', 'splashTempPath')


def _text(body, status=200):
    return status, TEXT, body


def _video(db, login_id, vcode):
    """The account's video of that code as a dict, or None."""
    cur = db.execute('SELECT * FROM tblVideos WHERE login_id = ? AND code = ?', (login_id, vcode))
    row = cur.fetchone()
    return None if row is None else dict(zip([d[0] for d in cur.description], row))


def _profile(db, login_id, vcode, pid):
    """The account's active profile of that video and id as a dict, or None."""
    cur = db.execute("SELECT * FROM tblProfiles WHERE login_id = ? AND code = ? AND CAST(id AS TEXT) = ?"
                     " AND IFNULL(Flag, '') != 'N'", (login_id, vcode, str(pid).strip()))
    row = cur.fetchone()
    return None if row is None else dict(zip([d[0] for d in cur.description], row))


def _literal(value):
    """sql_literal with '#' written as char(35): the answer is split on ## by the app."""
    return sql_literal(value).replace('#', "'||char(35)||'")


def _login(params):
    return (params.get('loginid') or '').strip()


def active_profiles(db, params, request):
    """active_vprofile_mobile.php?loginid=&vcode= (VideoListViewAdapter, VideoListViewSearchAdapter,
    before the profile dialogs): JSON {"Status": ["Active"|"Inactive"], "N": [ids]}: Inactive when
    the account has no such video or it is deleted (Flag 'N'), N the ids of the video's deleted
    profiles. Unknown login: {} (the app then opens nothing)."""
    login_id = _login(params)
    if account(db, login_id) is None:
        return 200, 'application/json', '{}'
    video = _video(db, login_id, (params.get('vcode') or '').strip())
    status = 'Inactive' if video is None or (video.get('Flag') or '').upper() == 'N' else 'Active'
    deleted = [str(r[0]) for r in db.execute(
        "SELECT id FROM tblProfiles WHERE login_id = ? AND code = ? AND Flag = 'N' ORDER BY id",
        (login_id, (params.get('vcode') or '').strip()))]
    return 200, 'application/json', json.dumps({'Status': [status], 'N': deleted})


def manage_profile(db, params, request):
    """manage-profile-mobile.php (POST vcode, loginid, profSubject; VideoListViewAdapter's and
    VideoListViewSearchAdapter's getProfileId): makes a profile of the video named profSubject,
    starting from the video's own settings, and answers the INSERT that stores it in the app
    (all columns but the thumbnail ones, see thumb_profile) followed by ##<its id>. A name the
    video's active profiles already have (any case) or "Default": "exists". Unknown login or
    video, or no name: "fail"."""
    login_id = _login(params)
    vcode = (params.get('vcode') or '').strip()
    name = (params.get('profSubject') or '').strip()
    video = _video(db, login_id, vcode) if account(db, login_id) is not None else None
    if video is None or name == '':
        return _text('fail')
    taken = db.execute("SELECT 1 FROM tblProfiles WHERE login_id = ? AND code = ? AND lower(title) = lower(?)"
                       " AND IFNULL(Flag, '') != 'N'", (login_id, vcode, name)).fetchone()
    if taken is not None or name.lower() == 'default':
        return _text('exists')
    row = {}
    for col in app_columns('tblProfiles'):
        if col in video and col not in ('id', 'code', 'title', 'iMemberId'):
            row[col] = video[col]
    stamp = now()
    row.update({'id': new_id(db, 'tblProfiles', 'id'), 'code': vcode, 'title': name,
                'CreatedDate': stamp, 'LastModified': stamp, 'Flag': 'Y', 'ipadFlag': 'N'})
    names = list(row.keys())
    db.execute('INSERT INTO tblProfiles (%s, login_id) VALUES (%s, ?)'
               % (', '.join('"%s"' % n for n in names), ', '.join('?' for _ in names)),
               [row[n] for n in names] + [login_id])
    sent = [n for n in app_columns('tblProfiles') if n in row and n not in THUMB_COLUMNS]
    return _text('INSERT INTO tblProfiles (%s) VALUES (%s)##%s'
                 % (', '.join(sent), ', '.join(_literal(row[n]) for n in sent), row['id']))


def thumb_profile(db, params, request):
    """thumb_profile_mobile.php (POST vid = the video's code, loginid, profId; after
    manage-profile-mobile.php): the UPDATE that gives the app's copy of the profile its
    thumbnail and splash images. No such active profile: "fail" (the app drops its copy)."""
    login_id = _login(params)
    profile = _profile(db, login_id, (params.get('vid') or '').strip(), params.get('profId') or '')
    if profile is None:
        return _text('fail')
    return _text('UPDATE tblProfiles SET %s WHERE id = %s'
                 % (', '.join('%s = %s' % (c, sql_literal(profile[c])) for c in THUMB_COLUMNS),
                    sql_literal(profile['id'])))


def delete_profile(db, params, request):
    """delete_profile_android.php?loginid=&profid=&vcode= (profileListAdapter,
    profileListAdapterSearch): marks the profile deleted (Flag 'N') and answers "delete".
    No such active profile: "fail"."""
    login_id = _login(params)
    profile = _profile(db, login_id, (params.get('vcode') or '').strip(), params.get('profid') or '')
    if profile is None:
        return _text('fail')
    db.execute("UPDATE tblProfiles SET Flag = 'N', LastModified = ? WHERE login_id = ? AND id = ?",
               (now(), login_id, profile['id']))
    return _text('delete')


# ---------------------------------------------------------------- pages of the web screens

def _e(value):
    return html.escape('' if value is None else str(value))


def _video_url(login_id, path):
    """The S3 address of a video file (tblVideos.url holds the key, e.g. video/<code>.mp4)."""
    path = path or ''
    if path.startswith(('http://', 'https://')):
        return path
    return 'https://s3.amazonaws.com/videoapp-%s/%s' % (login_id, path.lstrip('/'))


def _page(title, body, status=200):
    return status, TEXT, ('<!DOCTYPE html>\n<html><head><meta charset="utf-8">'
                          '<meta name="viewport" content="width=device-width, initial-scale=1">'
                          '<title>%s</title></head>\n<body>\n%s\n</body></html>\n' % (_e(title), body))


def _not_found(what):
    return _page('Not found', '<p class="error">%s</p>' % _e(what), 404)


def _sender(db, login_id):
    acc = account(db, login_id)
    row = db.execute("SELECT FirstName, LastName, Company, Email FROM tblMember WHERE login_id = ?"
                     " AND CAST(MemberId AS TEXT) = ?", (login_id, str(acc.get('dccomp_id')))).fetchone()
    if row is None:
        return acc.get('user_name') or '', acc.get('email') or ''
    name = ' '.join(p for p in (row[0], row[1]) if p)
    return (name + (' - ' + row[2] if row[2] else '')), row[3] or acc.get('email') or ''


def _player(login_id, video, settings):
    """The video in an HTML5 player set up from a settings row (the video's own or a profile's)."""
    attrs = ['controls']
    if (settings.get('autoplay') or '').upper() == 'Y':
        attrs.append('autoplay')
    if (settings.get('replay') or '').upper() == 'Y':
        attrs.append('loop')
    poster = settings.get('splashImgPath') or ''
    out = ['<video id="player" class="%s" width="%s" height="%s" %s%s>'
           % (_e(video.get('player')), _e(settings.get('width')), _e(settings.get('height')), ' '.join(attrs),
              (' poster="%s"' % _e(poster)) if poster else ''),
           '<source src="%s" type="video/mp4"></video>' % _e(_video_url(login_id, settings.get('url') or video.get('url')))]
    if settings.get('logoPath'):
        out.append('<img id="logo" class="%s" src="%s" style="opacity:%s">'
                   % (_e(settings.get('logoclass')), _e(settings.get('logoPath')), _e(settings.get('logo_opacity'))))
    if (settings.get('CS_setCustomScreen') or '').upper() == 'Y':
        out.append('<div id="endscreen" style="background:%s"><h2>%s</h2><p>%s</p><p>%s</p>'
                   '<a href="%s" style="background:%s;color:%s">%s</a></div>'
                   % tuple(_e(settings.get(c)) for c in (
                       'CS_background_color', 'CS_screen_title', 'CS_message1', 'CS_message2', 'CS_button_url',
                       'CS_button_color', 'CS_button_text_color', 'CS_button_text')))
    icons = [s for s in (settings.get('shareIcon') or '').split('#') if s.strip()]
    if icons:
        out.append('<ul id="share">%s</ul>' % ''.join('<li class="share-%s">%s</li>' % (_e(s), _e(s)) for s in icons))
    return '\n'.join(out)


def video_preview(db, params, request):
    """video_preview_mobile.php?loginid=&vcode=&pid= (VideoWebViewWithSetting): the video's title
    and its player with the settings of profile pid (0: the video's own settings)."""
    login_id = _login(params)
    video = _video(db, login_id, (params.get('vcode') or '').strip()) if account(db, login_id) else None
    if video is None:
        return _not_found('No such video.')
    pid = (params.get('pid') or '0').strip()
    settings = video if pid in ('', '0') else _profile(db, login_id, video['code'], pid)
    if settings is None:
        return _not_found('No such profile.')
    profile_name = 'Default' if settings is video else settings.get('title')
    return _page(video['title'], '<h1>%s</h1>\n<p class="profile">Profile: %s</p>\n%s'
                 % (_e(video['title']), _e(profile_name), _player(login_id, video, settings)))


def _video_by_id(db, params):
    """The video of a campaign page's loginid, videoid and vcode, or None."""
    login_id = _login(params)
    video = _video(db, login_id, (params.get('vcode') or '').strip()) if account(db, login_id) else None
    if video is None or str(video.get('id')) != (params.get('videoid') or '').strip():
        return None
    return video


def template_preview(db, params, request):
    """campaign_template_preview_mobile.php?loginid=&videoid=&vcode= (CampaignTemplatePreviewWebView):
    the video e-mail as a recipient gets it: from the account's owner, the video's title and its
    splash image linking to the video's page."""
    video = _video_by_id(db, params)
    if video is None:
        return _not_found('No such video.')
    login_id = _login(params)
    sender, email = _sender(db, login_id)
    link = '%s/video_preview_mobile.php?loginid=%s&amp;vcode=%s&amp;pid=0' % (
        request.base_url, _e(login_id), _e(video['code']))
    poster = video.get('splashImgPath') or ''
    picture = ('<img src="%s" alt="%s">' % (_e(poster), _e(video['title']))) if poster else _e(video['title'])
    return _page(video['title'], '<div class="email">\n<p class="from">From: %s &lt;%s&gt;</p>\n'
                 '<h1>%s</h1>\n<a class="play" href="%s">%s<br>Click to play the video</a>\n</div>'
                 % (_e(sender), _e(email), _e(video['title']), link, picture))


def create_campaign(db, params, request):
    """create_campaign_mobile.php?loginid=&videoid=&vcode= (CreateNewCampWebViewActivity): the
    new-campaign form for the video (name, subject, description, template), sent to
    save_campaigndata_mobile.php as the app's own campaign screen sends it (mode 2)."""
    video = _video_by_id(db, params)
    if video is None:
        return _not_found('No such video.')
    login_id = _login(params)
    acc = account(db, login_id)
    profiles = db.execute("SELECT id, title FROM tblProfiles WHERE login_id = ? AND code = ?"
                          " AND IFNULL(Flag, '') != 'N' ORDER BY id", (login_id, video['code'])).fetchall()
    options = '<option value="0">Default</option>' + ''.join(
        '<option value="%s">%s</option>' % (_e(p[0]), _e(p[1])) for p in profiles)
    return _page('New campaign', (
        '<h1>New campaign</h1>\n<p class="video">Video: %s</p>\n'
        '<form method="post" action="%s/save_campaigndata_mobile.php">\n'
        '<input type="hidden" name="mode" value="2">\n'
        '<input type="hidden" name="loginid" value="%s">\n'
        '<input type="hidden" name="MemCampId" value="%s">\n'
        '<input type="hidden" name="vid" value="%s">\n'
        '<label>Campaign name <input name="txtMassCampaign"></label>\n'
        '<label>Subject <input name="txtSubject"></label>\n'
        '<label>Description <textarea name="txtDesc"></textarea></label>\n'
        '<label>Profile <select name="profId">%s</select></label>\n'
        '<label>Template <select name="SelectedTemplate"><option>template1</option>'
        '<option>template2</option><option>template3</option></select></label>\n'
        '<button type="submit">Create</button>\n</form>')
        % (_e(video['title']), request.base_url, _e(login_id), _e(acc.get('dccomp_id')), _e(video['id']), options))


ROUTES = {
    'active_vprofile_mobile.php': active_profiles,
    'manage-profile-mobile.php': manage_profile,
    'thumb_profile_mobile.php': thumb_profile,
    'delete_profile_android.php': delete_profile,
    'video_preview_mobile.php': video_preview,
    'campaign_template_preview_mobile.php': template_preview,
    'create_campaign_mobile.php': create_campaign,
}
