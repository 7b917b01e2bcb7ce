"""Stand-in backend: the registration of a video the app uploaded to S3 (VideoUploadService,
after check_video.php?flag=download and before / after the addvideo POST). Loaded by server.py.

The uploaded file is the account's video/<vcode>.mp4 in one of its buckets (<name>-<loginid>: the
app's screens name different ones)."""

from server import TEXT, account, now


def _text(body):
    return 200, TEXT, body


def _video_bucket(db, login_id, code):
    """The account's bucket that holds video/<code>.mp4 (the latest upload), or None."""
    row = db.execute('SELECT bucket FROM srv_s3_object WHERE key = ? AND bucket LIKE ?'
                     ' ORDER BY last_modified DESC',
                     ('video/%s.mp4' % code, '%-' + login_id)).fetchone()
    return None if row is None else row[0]


def add_vcodec(db, params, request):
    """addVCodec_android.php (VideoUploadService): profId, vcode, loginid. "Uploaded" when the
    video's file is in S3 (the encoding is taken in hand), else "fail"."""
    login_id = (params.get('loginid') or '').strip()
    code = (params.get('vcode') or '').strip()
    if account(db, login_id) is None or code == '' or _video_bucket(db, login_id, code) is None:
        return _text('fail')
    return _text('Uploaded')


def splash_update_thumb(db, params, request):
    """splash_update_thumb_android.php?loginid=&vcode=&filecnt= (VideoUploadService, after the
    addvideo POST): filecnt is the count of thumbnails check_video.php cut from the video. The
    video's splash becomes its middle thumbnail, thumbs/<vcode>_<n>.jpg in the video's bucket:
    stored on the account's tblVideos row (with the count in thumb_url) and answered as its URL.
    No such video, or no thumbnails: empty."""
    login_id = (params.get('loginid') or '').strip()
    code = (params.get('vcode') or '').strip()
    count = (params.get('filecnt') or '').strip()
    bucket = _video_bucket(db, login_id, code) if account(db, login_id) is not None and code else None
    if bucket is None or not count.isdigit() or int(count) == 0 or db.execute(
            'SELECT 1 FROM tblVideos WHERE login_id = ? AND code = ?', (login_id, code)).fetchone() is None:
        return _text('')
    url = 'https://s3.amazonaws.com/%s/thumbs/%s_%d.jpg' % (bucket, code, (int(count) + 1) // 2)
    db.execute('UPDATE tblVideos SET thumb_url = ?, splashImgPath = ?, LastModified = ?'
               ' WHERE login_id = ? AND code = ?', (count, url, now(), login_id, code))
    return _text(url)


ROUTES = {
    'addVCodec_android.php': add_vcodec,
    'splash_update_thumb_android.php': splash_update_thumb,
}
