"""Stand-in backend: a video's settings and its file. ajax_videoSetting_android.php (the settings
tabs FragmentVideo, FragmentLogo, SettingSkin, FragmentSocial; VideoUploadService's addvideo)
and check_video.php (FragmentVideo, the video lists, VideoUploadService, S3UploadActivity), each
a table of handlers keyed by vsettingtype / flag. Loaded by server.py.

A request names a video by loginid and vcode (its code), and a profile of it by profid (0 or
absent: the video itself). Values are stored on that tblVideos / tblProfiles row. What the
video file is (size, length) is read from the MP4 in the stand-in's S3; the trimmed part lives
in the server-only columns trim_start / trim_end (seconds into the file, extras.sql)."""

import json
import re
import struct

from server import TEXT, account, new_id, now, sql_literal

# What a video starts with, and gets back when its splash is removed (the app's
# R.string.splashImgPath / splashImgLogoPath / splashTempPath).
DEFAULT_SPLASH = ('https://s3.amazonaws.com/videoapp/splash/default_splash.png',
                  'https://s3.amazonaws.com/videoapp/splash/default_splash_logo.png',
                  'https://s3.amazonaws.com/videoapp/splash/default_splash_temp.png')
DEFAULT_PLAYER = 'player008_black.swf'
DEFAULT_SHARE = 'facebook#twitter#google-plus#linkedin'
# A new video whose file tells no picture size gets the size the app gives it (VideoUploadService).
DEFAULT_SIZE = ('600', '339', '720', '300')
S3_URL = re.compile(r'^https?://s3[.-][a-z0-9.-]*amazonaws\.com/([^/?]+)/([^?]+)')
THUMB_SECONDS = 10  # one thumbnail for each started 10 seconds of a video


def _text(body):
    return 200, TEXT, body


# ---------------------------------------------------------------- the video file (S3)

def _boxes(data, start, end):
    pos = start
    while pos + 8 <= end:
        size, kind = struct.unpack('>I4s', data[pos:pos + 8])
        header = 8
        if size == 1 and pos + 16 <= end:
            size, header = struct.unpack('>Q', data[pos + 8:pos + 16])[0], 16
        elif size == 0:
            size = end - pos
        if size < header or pos + size > end:
            return
        yield kind, pos + header, pos + size
        pos += size


def mp4_info(data):
    """(width, height, seconds) of an MP4 file, from its movie header and the first track header
    with a picture size (width and height None without one); None when data is no MP4."""
    seconds = width = height = None
    for kind, start, end in _boxes(data or b'', 0, len(data or b'')):
        if kind != b'moov':
            continue
        for kind2, start2, end2 in _boxes(data, start, end):
            if kind2 == b'mvhd' and end2 - start2 >= 32:
                if data[start2] == 1:
                    timescale, duration = struct.unpack('>IQ', data[start2 + 20:start2 + 32])
                else:
                    timescale, duration = struct.unpack('>II', data[start2 + 12:start2 + 20])
                if timescale:
                    seconds = duration // timescale
            elif kind2 == b'trak' and width is None:
                for kind3, start3, end3 in _boxes(data, start2, end2):
                    if kind3 == b'tkhd' and end3 - start3 >= 84:
                        w, h = struct.unpack('>II', data[end3 - 8:end3])
                        if w >> 16 and h >> 16:
                            width, height = w >> 16, h >> 16
    return None if seconds is None else (width, height, seconds)


def _s3_object(db, url):
    m = S3_URL.match((url or '').strip())
    if m is None:
        return None
    row = db.execute('SELECT body FROM srv_s3_object WHERE bucket = ? AND key = ?',
                     (m.group(1), m.group(2))).fetchone()
    return None if row is None else bytes(row[0])


def _video_file(db, login_id, code, s3url):
    """The MP4 the request's s3url names, else the account's video/<code>.mp4 in any of its
    buckets (<name>-<loginid>: the app's screens name different ones); None when absent."""
    data = _s3_object(db, s3url)
    if data is None:
        row = db.execute("SELECT body FROM srv_s3_object WHERE key = ? AND bucket LIKE ? ORDER BY rowid DESC",
                         ('video/%s.mp4' % code, '%-' + str(login_id))).fetchone()
        data = None if row is None else bytes(row[0])
    return data


# ---------------------------------------------------------------- the video / profile a request names

class Target(object):
    """The tblVideos row (profid 0) or tblProfiles row a request names, with its video's row."""

    def __init__(self, db, login_id, code, profid, table, row, video):
        self.db, self.login_id, self.code, self.profid = db, login_id, code, profid
        self.table, self.row, self.video = table, row, video

    def set(self, values):
        values = dict(values, LastModified=now())
        names = list(values)
        self.db.execute('UPDATE "%s" SET %s WHERE rowid = ?' % (self.table, ', '.join('"%s" = ?' % n for n in names)),
                        [values[n] for n in names] + [self.row['rowid']])
        self.row.update(values)

    def local_update(self, values):
        """The statement that writes values on the app's copy of this row."""
        where = 'code = %s' % sql_literal(self.code)
        if self.table == 'tblProfiles':
            where += ' AND id = %d' % int(self.profid)
        return 'UPDATE %s SET %s WHERE %s' % (self.table, ', '.join('%s = %s' % (k, sql_literal(v)) for k, v in values),
                                              where)


def _row(db, sql, args):
    cur = db.execute(sql, args)
    found = cur.fetchone()
    return None if found is None else dict(zip([d[0] for d in cur.description], found))


def target(db, params):
    """The Target a request names; None for an unknown login, or a video / profile the account
    lacks or has deleted (Flag 'N')."""
    login_id = (params.get('loginid') or '').strip()
    code = (params.get('vcode') or '').strip()
    profid = (params.get('profid') or '0').strip() or '0'
    if account(db, login_id) is None or code == '' or not re.match(r'^\d+$', profid):
        return None
    video = _row(db, "SELECT rowid, * FROM tblVideos WHERE login_id = ? AND code = ? AND IFNULL(Flag, '') != 'N'",
                 (login_id, code))
    if video is None:
        return None
    if int(profid) == 0:
        return Target(db, login_id, code, '0', 'tblVideos', video, video)
    profile = _row(db, "SELECT rowid, * FROM tblProfiles WHERE login_id = ? AND code = ? AND id = ?"
                       " AND IFNULL(Flag, '') != 'N'", (login_id, code, int(profid)))
    if profile is None:
        return None
    return Target(db, login_id, code, profid, 'tblProfiles', profile, video)


def original_size(t, info):
    """The video's own picture size: org_width / org_height, else the file's, else the size it has."""
    v = t.video
    if v.get('org_width') and v.get('org_height'):
        return str(v['org_width']), str(v['org_height'])
    if info is not None and info[0]:
        return str(info[0]), str(info[1])
    return str(t.row.get('width') or v.get('width') or ''), str(t.row.get('height') or v.get('height') or '')


def _seconds(hms):
    parts = (hms or '').strip().split(':')
    if len(parts) != 3 or not all(p.isdigit() for p in parts):
        return None
    return int(parts[0]) * 3600 + int(parts[1]) * 60 + int(parts[2])


def _trim(t):
    """(start, end) seconds of the file this row plays, or None when it plays it whole."""
    try:
        return int(t.row['trim_start']), int(t.row['trim_end'])
    except (TypeError, ValueError, KeyError):
        return None


def _length(t, info):
    trim = _trim(t)
    if trim is not None:
        return trim[1] - trim[0]
    return info[2] if info is not None else 0


# ---------------------------------------------------------------- ajax_videoSetting_android.php

def reset_video(db, params, t):
    """ResetVideo (FragmentVideo): the video plays whole again at its own size. "success"."""
    width, height = original_size(t, mp4_info(_video_file(db, t.login_id, t.code, '')))
    t.set({'trim_start': None, 'trim_end': None, 'width': width, 'height': height})
    return 'success'


def resize(db, params, t):
    """resize (FragmentVideo): width, height. success@@<the splash image URL> (the app stores it
    as splashImgPath with the new size)."""
    width, height = (params.get('width') or '').strip(), (params.get('height') or '').strip()
    if not (width.isdigit() and height.isdigit()):
        return 'fail'
    t.set({'width': width, 'height': height})
    return 'success@@' + (t.row.get('splashImgPath') or t.video.get('splashImgPath') or DEFAULT_SPLASH[0])


def trim(db, params, t):
    """trimAndroid (FragmentVideo): StartTime, EndTime (HH:MM:SS into what the row plays now).
    "success" when the part is inside it and not empty, else "fail"."""
    start, end = _seconds(params.get('StartTime')), _seconds(params.get('EndTime'))
    length = _length(t, mp4_info(_video_file(db, t.login_id, t.code, '')))
    if start is None or end is None or end <= start or end > length:
        return 'fail'
    offset = (_trim(t) or (0, 0))[0]
    t.set({'trim_start': str(offset + start), 'trim_end': str(offset + end)})
    return 'success'


def autoreplay(db, params, t):
    """autoreplay (FragmentVideo): autoCheck, replayCheck (Y / N). "success"."""
    auto, replay = (params.get('autoCheck') or '').upper(), (params.get('replayCheck') or '').upper()
    if auto not in ('Y', 'N') or replay not in ('Y', 'N'):
        return 'fail'
    t.set({'autoplay': auto, 'replay': replay})
    return 'success'


def splash_image(db, params, t):
    """splashImage (FragmentVideo's save and remove): splashImgPath, splashImgLogoPath,
    splashTempPath; all three empty puts the default splash back. Answers the UPDATE that
    writes what is stored on the app's row (the remove runs it)."""
    paths = [(params.get(k) or '').strip() for k in ('splashImgPath', 'splashImgLogoPath', 'splashTempPath')]
    if not any(paths):
        paths = list(DEFAULT_SPLASH)
    values = list(zip(('splashImgPath', 'splashImgLogoPath', 'splashTempPath'), paths))
    t.set(dict(values))
    return t.local_update(values)


def all_setting(db, params, t):
    """allSetting (FragmentLogo): s3file (bucket/key of the logo, absent without one), val (its
    position), opacity (0-255), the custom screen's screen_title, message1, message2, back_color,
    btn_color, btn_text_color, btn_url, btn_text. Stored as the app stores them. "success"."""
    opacity = (params.get('opacity') or '').strip()
    if not opacity.isdigit():
        return 'fail'
    has_logo = 's3file' in params
    values = {
        'logoPath': 'https://s3.amazonaws.com/' + params['s3file'] if has_logo else '',
        'logoclass': (params.get('val') or '') if has_logo else 'null',
        # the app keeps the fraction of 255, rounded down to two places
        'logo_opacity': repr(int(int(opacity) * 100 // 255) / 100.0),
        'CS_setCustomScreen': 'Y',
    }
    for column, name in (('CS_screen_title', 'screen_title'), ('CS_message1', 'message1'),
                         ('CS_message2', 'message2'), ('CS_background_color', 'back_color'),
                         ('CS_button_color', 'btn_color'), ('CS_button_text_color', 'btn_text_color'),
                         ('CS_button_url', 'btn_url'), ('CS_button_text', 'btn_text')):
        values[column] = params.get(name) or ''
    t.set(values)
    return 'success'


def skin_share(db, params, t):
    """skinshare (SettingSkin: skinval, the player; FragmentSocial: shareval, the share icons
    joined by #). Each screen sends the other's value empty: only what is given is stored.
    Answers the UPDATE that writes it on the app's row (FragmentSocial runs it)."""
    values = []
    skin, share = (params.get('skinval') or '').strip(), (params.get('shareval') or '').strip()
    if skin:
        if t.table != 'tblVideos':
            return 'fail'  # a profile has no player of its own
        values.append(('player', skin))
    if share:
        values.append(('shareIcon', share))
    if not values:
        return 'fail'
    t.set(dict(values))
    return t.local_update(values)


def add_video(db, params, request):
    """addvideo (VideoUploadService, R.string.videoAdd): videotitle, vcode, s3file (the key of
    the uploaded file), videomode, videoname. "exists" when the account has a video of that title,
    else the new tblVideos row's id."""
    login_id = (params.get('loginid') or '').strip()
    acct = account(db, login_id)
    title = (params.get('videotitle') or '').strip()
    code = (params.get('vcode') or '').strip()
    if acct is None or title == '' or code == '':
        return 'fail'
    if db.execute("SELECT 1 FROM tblVideos WHERE login_id = ? AND lower(title) = lower(?) AND IFNULL(Flag, '') != 'N'",
                  (login_id, title)).fetchone():
        return 'exists'
    info = mp4_info(_video_file(db, login_id, code, ''))
    if info is not None and info[0]:
        size = (str(info[0]), str(info[1])) * 2
    else:
        size = DEFAULT_SIZE
    video_id = new_id(db, 'tblVideos', 'id')
    stamp = now()
    db.execute('INSERT INTO tblVideos(id, code, MemberId, title, Video_name, url, player, shareIcon, thumb_url,'
               ' splashImgPath, splashImgLogoPath, splashTempPath, logoPath, width, height, org_width, org_height,'
               ' autoplay, replay, CreatedDate, LastModified, Flag, ipadFlag, login_id)'
               " VALUES (?, ?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, '', ?, ?, ?, ?, 'N', 'N', ?, ?, 'Y', 'N', ?)",
               (video_id, code, acct['dccomp_id'], title, params.get('videoname') or '', params.get('s3file') or '',
                DEFAULT_PLAYER, DEFAULT_SHARE) + DEFAULT_SPLASH + tuple(size) + (stamp, stamp, login_id))
    return str(video_id)


SETTINGS = {
    'ResetVideo': reset_video,
    'resize': resize,
    'trimAndroid': trim,
    'autoreplay': autoreplay,
    'splashImage': splash_image,
    'allSetting': all_setting,
    'skinshare': skin_share,
}


def video_setting(db, params, request):
    """ajax_videoSetting_android.php: vsettingtype picks the handler; loginid, vcode and profid
    name the video or profile. An unknown one, or a video / profile the account lacks: "fail"."""
    kind = (params.get('vsettingtype') or '').strip()
    if kind == 'addvideo':
        return _text(add_video(db, params, request))
    handler = SETTINGS.get(kind)
    t = target(db, params) if handler is not None else None
    if t is None:
        return _text('fail')
    return _text(handler(db, params, t))


# ---------------------------------------------------------------- check_video.php

def check_exist(db, params, request):
    """checkexist (FragmentVideo, opening the VIDEO tab): the JSON of the video's own size (width,
    height, ratio w:h in lowest terms), the size the row plays at (newwidth, newheight) and its
    length (hours, mins, secs). A video or profile the account lacks: "fail"."""
    t = target(db, params)
    if t is None:
        return 'fail'
    info = mp4_info(_video_file(db, t.login_id, t.code, params.get('s3url')))
    width, height = original_size(t, info)
    ratio = ''
    if width.isdigit() and height.isdigit() and int(width) and int(height):
        a, b = int(width), int(height)
        while b:
            a, b = b, a % b
        ratio = '%d:%d' % (int(width) // a, int(height) // a)
    length = _length(t, info)
    return json.dumps({
        'width': width, 'height': height, 'ratio': ratio,
        'newwidth': str(t.row.get('width') or width), 'newheight': str(t.row.get('height') or height),
        'hours': str(length // 3600), 'mins': str(length % 3600 // 60), 'secs': str(length % 60),
    })


def check_download(db, params, request):
    """download (VideoUploadService, S3UploadActivity, after the upload): "exists" when the
    account has a video of that code, success@@<count of thumbnails cut from it> when the file
    s3url names is in S3, else "fail"."""
    login_id = (params.get('loginid') or '').strip()
    code = (params.get('vcode') or '').strip()
    if account(db, login_id) is None or code == '':
        return 'fail'
    if db.execute('SELECT 1 FROM tblVideos WHERE login_id = ? AND code = ?', (login_id, code)).fetchone():
        return 'exists'
    data = _s3_object(db, params.get('s3url'))
    if data is None:
        return 'fail'
    info = mp4_info(data)
    seconds = info[2] if info is not None else 0
    return 'success@@%d' % max(1, -(-seconds // THUMB_SECONDS))


def check_video_row(db, params, request):
    """checkvideo (the video lists' settings icon): "success" when the account still has the
    video, else "fail" (the app then drops its copy)."""
    return 'success' if target(db, dict(params, profid='0')) is not None else 'fail'


CHECKS = {
    'checkexist': check_exist,
    'download': check_download,
    'checkvideo': check_video_row,
}


def check_video(db, params, request):
    """check_video.php: flag picks the handler (an unknown flag: "fail")."""
    handler = CHECKS.get((params.get('flag') or '').strip())
    return _text('fail' if handler is None else handler(db, params, request))


ROUTES = {
    'ajax_videoSetting_android.php': video_setting,
    'check_video.php': check_video,
}
