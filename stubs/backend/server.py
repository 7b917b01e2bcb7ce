#!/usr/bin/env python3
"""Stand-in for the app's web backend and for S3 (the real ones can't be had).

    python3 stubs/backend/server.py PORT [DATA_DIR]

Serves HTTP on 127.0.0.1:PORT (0 picks a free port) and prints "LISTENING <port>" once it
listens. Its state is an SQLite database, DATA_DIR/backend.db (DATA_DIR defaults to a new
temporary directory); when that file is absent it is made from schema.sql (the account tables,
in the app's column order: videoxmldb.php sends the same statements to the app), extras.sql
(the server's own additions: the login_id key column, accounts, mail, S3 objects) and seed.sql
(one account to log in with: owner@videoapp.example / owner123, login id 1001, dccomp_id 501).

Requests come through the app's HTTP proxy setting, so the request line carries an absolute
URL such as http://www.app.example/x/y.php?a=b. Routing looks at the path alone:
  * /datafiles/<name>: the data files that the export scripts write and answer the URL of;
  * a path whose last part is a script name in ROUTES: that script's handler, with the query
    string and the form-POST parameters merged (the form wins);
  * host s3.amazonaws.com, or any other path /<bucket>/<key>: S3, path-style (PUT, GET,
    HEAD, DELETE on objects; AWS chunked uploads are unframed; ETag is the body's MD5).

Endpoints live in modules beside this file. Every *.py module here that defines a ROUTES dict
(script name -> handler) is loaded at start, so adding a module is enough. A handler is
handler(db, params, request) -> (status, content_type, body[, headers]); db is an sqlite3
connection committed after the handler returns (rolled back if it raises), params a dict of
str, request a Request (method, host, path, script, query, form, headers, body, base_url,
data_dir). Handlers run one at a time. Helpers for them: account(), app_columns(),
sql_literal(), split_values(), store_row(), new_id(), export_data_file(), now().
"""

import email.utils
import hashlib
import importlib
import os
import re
import sqlite3
import sys
import tempfile
import threading
import time
import traceback
import uuid
from collections import OrderedDict
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

if __name__ == '__main__':
    # The endpoint modules import this file as "server": let them share this very module.
    sys.modules.setdefault('server', sys.modules[__name__])

TEXT = 'text/html; charset=UTF-8'
PLAIN = 'text/plain; charset=UTF-8'
DATAFILE_PATH = '/datafiles/'
S3_HOST_RE = re.compile(r'^s3([.-][a-z0-9-]+)*\.amazonaws\.com$')

# script name -> handler, filled from the modules beside this file
ROUTES = {}

# The server's row identity per account table (used when the app pushes rows).
TABLE_KEYS = {
    'tblContStatus': ('StatusId',),
    'tblContTypeMst': ('TypeId',),
    'tblCountryState': ('csId',),
    'tblMember': ('MemberId',),
    'tblCMember': ('MemberId',),
    'tblNote': ('NoteId',),
    'tblVideos': ('code',),
    'tblProfiles': ('id',),
    'tblMassEmailVideoCampaign': ('MassEmailCampId',),
    'tblScheduleMassVideoEmail': ('CampaignId',),
    'tblMassEmailVideoCMember': ('MemberId', 'MassEmailCampId'),
    'tblMassEmailVideoMsgSent': ('CampaignId', 'MemberId'),
}
# Keys the server numbers itself when a pushed row comes without one.
SERVER_NUMBERED = {
    'tblContStatus', 'tblContTypeMst', 'tblCountryState', 'tblMember', 'tblNote',
    'tblProfiles', 'tblMassEmailVideoCampaign',
}
# The column that names the member a child row belongs to.
MEMBER_LINK = {
    'tblCMember': 'MemberId',
    'tblNote': 'NoteFor',
    'tblMassEmailVideoCMember': 'MemberId',
    'tblMassEmailVideoMsgSent': 'MemberId',
}
EMPTY_IDS = (None, '', '0', 'null', 'NULL')

DB_LOCK = threading.Lock()


# ---------------------------------------------------------------- the app's schema

def _read(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return f.read()


def _statements(sql_text):
    text = re.sub(r'--[^\n]*', '', sql_text)
    return [s.strip() for s in text.split(';') if s.strip()]


_SCHEMA = {}


def app_ddl():
    """The CREATE TABLE statements of schema.sql, in order (what videoxmldb.php sends)."""
    if 'ddl' not in _SCHEMA:
        _SCHEMA['ddl'] = _statements(_read('schema.sql'))
    return _SCHEMA['ddl']


def app_tables():
    """Table name -> its columns in the app's order, as schema.sql makes them."""
    if 'tables' not in _SCHEMA:
        mem = sqlite3.connect(':memory:')
        for stmt in app_ddl():
            mem.execute(stmt)
        tables = OrderedDict()
        for (name,) in mem.execute("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY rowid"):
            tables[name] = [r[1] for r in mem.execute('PRAGMA table_info("%s")' % name)]
        mem.close()
        _SCHEMA['tables'] = tables
    return _SCHEMA['tables']


def app_columns(table):
    return app_tables()[table]


def app_table_name(name):
    """The schema's spelling of a table name (SQLite names are case-insensitive), or None."""
    for t in app_tables():
        if t.lower() == (name or '').strip().lower():
            return t
    return None


def _check_schema():
    for table, cols in app_tables().items():
        if table != 'tblMember' and cols[-1] == 'iMemberId' and cols[-2] != 'ipadFlag':
            raise SystemExit('schema.sql: %s must end with ipadFlag, iMemberId' % table)
    if app_columns('tblMember')[-1] != 'iMemberId':
        raise SystemExit('schema.sql: tblMember must end with iMemberId')


# ---------------------------------------------------------------- the database

def db_path(data_dir):
    return os.path.join(data_dir, 'backend.db')


def init_db(data_dir):
    """Makes DATA_DIR/backend.db from schema.sql, extras.sql and seed.sql when it is absent."""
    path = db_path(data_dir)
    if os.path.exists(path):
        return
    tmp = path + '.new'
    if os.path.exists(tmp):
        os.remove(tmp)
    conn = sqlite3.connect(tmp)
    for stmt in app_ddl():
        conn.execute(stmt)
    conn.executescript(_read('extras.sql'))
    for table in app_tables():
        cols = [r[1] for r in conn.execute('PRAGMA table_info("%s")' % table)]
        if 'login_id' not in cols:  # a table added to schema.sql but not to extras.sql
            conn.execute('ALTER TABLE "%s" ADD COLUMN login_id TEXT' % table)
    conn.executescript(_read('seed.sql'))
    conn.commit()
    conn.close()
    os.replace(tmp, path)


def connect(data_dir):
    return sqlite3.connect(db_path(data_dir), timeout=30)


# ---------------------------------------------------------------- helpers for handlers

def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def account(db, login_id):
    """The srv_account row of a login id as a dict, or None."""
    if login_id is None or str(login_id).strip() == '':
        return None
    cur = db.execute('SELECT * FROM srv_account WHERE login_id = ?', (str(login_id).strip(),))
    row = cur.fetchone()
    if row is None:
        return None
    return dict(zip([d[0] for d in cur.description], row))


def new_id(db, table, column):
    """The next free number in table.column, over all accounts (ids are global, as on a backend)."""
    row = db.execute('SELECT MAX(CAST("%s" AS INTEGER)) FROM "%s"' % (column, table)).fetchone()
    return max(row[0] or 0, 0) + 1


_LITERAL_CHARS = {';': 59, '\n': 10, '\r': 13}


def sql_literal(value):
    """An SQL literal for value that survives the app's data-file and answer parsing.

    The app pastes data-file values into INSERT ... VALUES(...) after turning every ';' into ','
    and reads the file by lines split on #_# and @_@, so a value's ';', line breaks and the
    separators are written as char() calls joined with ||; quotes are doubled."""
    if value is None:
        return 'NULL'
    if isinstance(value, bytes):
        return "X'%s'" % value.hex()
    s = str(value)
    if s == '':
        return "''"
    pieces = []
    text = ''
    codes = []
    for i, ch in enumerate(s):
        special = ch in _LITERAL_CHARS or (ch in '#@' and i >= 2 and s[i - 1] == '_' and s[i - 2] == ch)
        if special:
            if text:
                pieces.append("'%s'" % text.replace("'", "''"))
                text = ''
            codes.append(str(_LITERAL_CHARS.get(ch, ord(ch))))
        else:
            if codes:
                pieces.append('char(%s)' % ','.join(codes))
                codes = []
            text += ch
    if text:
        pieces.append("'%s'" % text.replace("'", "''"))
    if codes:
        pieces.append('char(%s)' % ','.join(codes))
    return '||'.join(pieces)


def split_values(text):
    """The values of a pushed list 'v0','v1',...: SQL string literals, a quote inside one doubled."""
    text = (text or '').strip()
    if len(text) >= 2 and text[0] == "'" and text[-1] == "'":
        return [v.replace("''", "'") for v in re.findall(r"'((?:[^']|'')*)'", text)]
    return [text] if text else []


def store_row(db, login_id, table, values):
    """Writes a row the app pushed into the account's table: updates the row with the same
    key (TABLE_KEYS), else inserts it, numbering a missing server id. Unknown columns and the
    app's local iMemberId are left out; ipadFlag is 'N' on the server. Answers the stored values."""
    cols = app_columns(table)
    canon = dict((c.lower(), c) for c in cols)
    row = OrderedDict()
    for k, v in values.items():
        c = canon.get(str(k).strip().strip('`"').lower())
        if c is not None and c != 'iMemberId':
            row[c] = v
    if 'ipadFlag' in cols:
        row['ipadFlag'] = 'N'
    keys = TABLE_KEYS.get(table, ())
    have_key = bool(keys) and all(row.get(k) not in EMPTY_IDS for k in keys)
    if have_key:
        where = ' AND '.join('"%s" = ?' % k for k in keys)
        found = db.execute('SELECT rowid FROM "%s" WHERE login_id = ? AND %s' % (table, where),
                           [login_id] + [row[k] for k in keys]).fetchone()
        if found is not None:
            names = list(row.keys())
            db.execute('UPDATE "%s" SET %s WHERE rowid = ?' % (table, ', '.join('"%s" = ?' % n for n in names)),
                       [row[n] for n in names] + [found[0]])
            return row
    elif len(keys) == 1 and table in SERVER_NUMBERED:
        row[keys[0]] = new_id(db, table, keys[0])
    names = list(row.keys()) + ['login_id']
    db.execute('INSERT INTO "%s" (%s) VALUES (%s)' % (table, ', '.join('"%s"' % n for n in names),
                                                      ', '.join('?' for _ in names)),
               list(row.values()) + [login_id])
    return row


def data_file_text(db, login_id, tables):
    """The account's rows of the given tables in the app's data-file form:
    #_#<table>@_@v;v;...@_@ for a table's first row, v;v;...@_@ for each further row, one a line.
    tblMember rows leave out iMemberId (the app appends a number); rows of tables ending in
    ipadFlag, iMemberId leave out iMemberId and end in ipadFlag 'N' (the app appends '');
    other tables give every column."""
    lines = []
    for table in tables:
        cols = app_columns(table)
        synced = cols[-1] == 'iMemberId'
        out = cols[:-1] if synced else cols
        cur = db.execute('SELECT %s FROM "%s" WHERE login_id = ? ORDER BY rowid'
                         % (', '.join('"%s"' % c for c in out), table), (login_id,))
        first = True
        for r in cur:
            text = ';'.join("'N'" if c == 'ipadFlag' else sql_literal(v) for c, v in zip(out, r))
            if not synced and text.endswith("'N'"):
                text += "||''"  # else the app would append an iMemberId this table lacks
            lines.append(('#_#%s@_@' % table if first else '') + text + '@_@')
            first = False
    return ''.join(line + '\n' for line in lines)


def export_data_file(db, request, login_id, tables, kind):
    """Writes the account's rows of tables (data_file_text) to a new data file and answers
    its URL, http://<the request's host>/datafiles/<login>-<kind>-<random>.txt."""
    folder = os.path.join(request.data_dir, 'datafiles')
    os.makedirs(folder, exist_ok=True)
    name = '%s-%s-%s.txt' % (re.sub(r'[^A-Za-z0-9_.-]', '_', str(login_id)),
                             re.sub(r'[^A-Za-z0-9_.-]', '_', kind), uuid.uuid4().hex[:12])
    with open(os.path.join(folder, name), 'w', encoding='utf-8', newline='\n') as f:
        f.write(data_file_text(db, login_id, tables))
    return request.base_url + DATAFILE_PATH + name


# ---------------------------------------------------------------- HTTP

class Request(object):
    def __init__(self, handler, body):
        self.method = handler.command
        self.headers = handler.headers
        self.body = body
        self.data_dir = handler.server.data_dir
        parts = urlsplit(handler.path)
        self.host = (parts.netloc or handler.headers.get('Host') or '').strip()
        self.hostname = (urlsplit('//' + self.host).hostname or '').lower()
        self.raw_path = parts.path or '/'
        self.path = unquote(self.raw_path)
        self.script = self.path.rstrip('/').rsplit('/', 1)[-1]
        self.query = OrderedDict(parse_qsl(parts.query, keep_blank_values=True))
        self.form = OrderedDict()
        ctype = (handler.headers.get('Content-Type') or '').lower()
        if body and ctype.startswith('application/x-www-form-urlencoded'):
            self.form = OrderedDict(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        self.params = OrderedDict(self.query)
        self.params.update(self.form)
        self.base_url = 'http://' + self.host


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'BackendStandIn/1.0'

    def do_GET(self):
        self.dispatch()

    do_POST = do_PUT = do_DELETE = do_HEAD = do_GET

    def log_message(self, fmt, *args):
        sys.stderr.write('backend: %s\n' % (fmt % args))

    def read_body(self):
        if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        length = int(self.headers.get('Content-Length') or 0)
        return self.rfile.read(length) if length > 0 else b''

    def reply(self, status, content_type, body, headers=None):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        if status != 204:
            if content_type:
                self.send_header('Content-Type', content_type)
            if not (headers and 'Content-Length' in headers):
                self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD' and status != 204:
            self.wfile.write(body)

    def dispatch(self):
        body = self.read_body()
        req = Request(self, body)
        try:
            if S3_HOST_RE.match(req.hostname):
                return self.reply(*s3(req))
            if req.path.startswith(DATAFILE_PATH):
                return self.reply(*datafile(req))
            handler = ROUTES.get(req.script) or _ROUTES_LOWER.get(req.script.lower())
            if handler is not None:
                return self.reply(*run_handler(handler, req))
            if req.script.lower().endswith('.php') or len([p for p in req.path.split('/') if p]) < 2:
                return self.reply(404, PLAIN, 'no such script: %s' % req.script)
            return self.reply(*s3(req))
        except Exception:
            traceback.print_exc()
            return self.reply(500, PLAIN, 'server error')


_ROUTES_LOWER = {}


def run_handler(handler, req):
    with DB_LOCK:
        db = connect(req.data_dir)
        try:
            result = handler(db, req.params, req)
            db.commit()
        except Exception:
            db.rollback()
            raise
        finally:
            db.close()
    status, content_type, body = result[:3]
    return (status, content_type, body, result[3] if len(result) > 3 else None)


def datafile(req):
    name = req.path[len(DATAFILE_PATH):]
    if req.method not in ('GET', 'HEAD') or not re.match(r'^[A-Za-z0-9_.-]+$', name):
        return 404, PLAIN, 'not found'
    path = os.path.join(req.data_dir, 'datafiles', name)
    if not os.path.isfile(path):
        return 404, PLAIN, 'not found'
    with open(path, 'rb') as f:
        return 200, PLAIN, f.read()


# ---------------------------------------------------------------- S3

def _s3_error(status, code, message, resource):
    xml = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s</Message>'
           '<Resource>%s</Resource><RequestId>standin</RequestId></Error>' % (code, message, resource))
    return status, 'application/xml', xml


def unchunk_aws(data):
    """The payload of an aws-chunked body: <hex size>;chunk-signature=...\\r\\n<data>\\r\\n ... 0;..."""
    out = []
    pos = 0
    while pos < len(data):
        eol = data.index(b'\r\n', pos)
        size = int(data[pos:eol].split(b';')[0].strip(), 16)
        pos = eol + 2
        if size == 0:
            break
        out.append(data[pos:pos + size])
        pos += size + 2
    return b''.join(out)


def s3(req):
    parts = req.raw_path.lstrip('/').split('/', 1)
    bucket = unquote(parts[0])
    key = unquote(parts[1]) if len(parts) > 1 else ''
    resource = '/%s/%s' % (bucket, key)
    if not bucket or not key:
        return _s3_error(400, 'InvalidRequest', 'Only object requests are served here.', resource)
    with DB_LOCK:
        db = connect(req.data_dir)
        try:
            if req.method == 'PUT':
                body = req.body
                sha = (req.headers.get('x-amz-content-sha256') or '')
                if sha.startswith('STREAMING-') or 'aws-chunked' in (req.headers.get('Content-Encoding') or ''):
                    body = unchunk_aws(body)
                etag = '"%s"' % hashlib.md5(body).hexdigest()
                ctype = req.headers.get('Content-Type') or 'binary/octet-stream'
                db.execute('INSERT OR REPLACE INTO srv_s3_object(bucket, key, body, etag, content_type, last_modified)'
                           ' VALUES (?, ?, ?, ?, ?, ?)',
                           (bucket, key, sqlite3.Binary(body), etag, ctype, email.utils.formatdate(usegmt=True)))
                db.commit()
                return 200, None, b'', {'ETag': etag}
            if req.method in ('GET', 'HEAD'):
                row = db.execute('SELECT body, etag, content_type, last_modified FROM srv_s3_object'
                                 ' WHERE bucket = ? AND key = ?', (bucket, key)).fetchone()
                if row is None:
                    if req.method == 'HEAD':
                        return 404, None, b''
                    return _s3_error(404, 'NoSuchKey', 'The specified key does not exist.', resource)
                body = bytes(row[0])
                return 200, row[2], body, {'ETag': row[1], 'Last-Modified': row[3]}
            if req.method == 'DELETE':
                db.execute('DELETE FROM srv_s3_object WHERE bucket = ? AND key = ?', (bucket, key))
                db.commit()
                return 204, None, b''
            return _s3_error(501, 'NotImplemented', 'Not served by the stand-in.', resource)
        finally:
            db.close()


# ---------------------------------------------------------------- start

def load_modules():
    """Imports every *.py beside this file that defines ROUTES and registers its scripts."""
    if HERE not in sys.path:
        sys.path.insert(0, HERE)
    sys.dont_write_bytecode = True  # no __pycache__ in the source tree
    for fn in sorted(os.listdir(HERE)):
        if not fn.endswith('.py') or fn == 'server.py' or fn.startswith(('_', '.')):
            continue
        try:
            module = importlib.import_module(fn[:-3])
        except Exception:
            sys.stderr.write('backend: %s not loaded:\n%s' % (fn, traceback.format_exc()))
            continue
        routes = getattr(module, 'ROUTES', None)
        if not isinstance(routes, dict):
            continue
        for script, handler in routes.items():
            if script in ROUTES and ROUTES[script] is not handler:
                sys.stderr.write('backend: %s from %s replaces an earlier handler\n' % (script, fn))
            ROUTES[script] = handler
    _ROUTES_LOWER.clear()
    _ROUTES_LOWER.update((k.lower(), v) for k, v in ROUTES.items())


def main(argv):
    if len(argv) < 2:
        sys.stderr.write('usage: server.py PORT [DATA_DIR]\n')
        return 2
    port = int(argv[1])
    data_dir = os.path.abspath(argv[2]) if len(argv) > 2 else tempfile.mkdtemp(prefix='backend-')
    os.makedirs(data_dir, exist_ok=True)
    _check_schema()
    init_db(data_dir)
    load_modules()
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.daemon_threads = True
    httpd.data_dir = data_dir
    sys.stderr.write('backend: data in %s, scripts: %s\n' % (data_dir, ', '.join(sorted(ROUTES))))
    print('LISTENING %d' % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    return 0


if __name__ == '__main__':
    sys.exit(main(sys.argv))
