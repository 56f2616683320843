// Stand-in for the SDK's verification backend, which cannot be had here.
// One Node program: plain HTTPS routes and Socket.IO (path /ws/socket.io, namespaces
// /verification-flow and /sdk-stats) on one port of Node's https server. It does the service's work
// at small scale from its input: sign-in for the clients in data/clients.json, verifications and
// identities kept in memory, flows from data/flows/<flowId>.json, upload checks, SMS and e-mail codes,
// location, consent and e-sign checks, the connection-data (IP/VPN) verdict, analytics and crash
// reports recorded. Control routes under /__standin/ (never called by the SDK) let a test read what
// arrived and change the connection settings.
// Usage: node server.js <cert dir holding server.key and server.crt> [port, default 443]
const https = require('https');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const crypto = require('crypto');
const busboy = require('busboy');
const { Server } = require('socket.io');

const DATA = path.join(__dirname, 'data');
const certDir = process.argv[2] || path.join(__dirname, '..', 'target', 'standin');
const port = Number(process.argv[3] || 443);
const readJson = (file) => JSON.parse(fs.readFileSync(file, 'utf8'));
const clients = readJson(path.join(DATA, 'clients.json'));
const countries = readJson(path.join(DATA, 'countries.json'));

// The client's country and VPN flag: loopback has no geography, so they are settings.
// available: false makes the service answer 503 (down for maintenance) until it is set back.
const settings = { clientCountry: process.env.STANDIN_CLIENT_COUNTRY || 'MX', vpn: false, available: true, latencyMs: 0 };
const secret = crypto.randomBytes(32);
const tokens = new Map();        // access token -> { clientId, flowId, merchantId, businessName }
const verifications = new Map(); // verification id -> state
const outbox = [];               // { verificationId, channel, to, code }
const received = { analytics: [], validationErrors: [], crashes: [], signals: [], requests: [] };

const newId = () => crypto.randomBytes(12).toString('hex');
const b64url = (obj) => Buffer.from(JSON.stringify(obj)).toString('base64url');
const randomDigits = (n) => Array.from({ length: n }, () => crypto.randomInt(10)).join('');

function loadFlow(flowId) {
  if (!flowId || !/^[\w-]+$/.test(flowId)) return null;
  const file = path.join(DATA, 'flows', `${flowId}.json`);
  return fs.existsSync(file) ? readJson(file) : null;
}

function issueToken(clientId, flowId) {
  const client = clients[clientId];
  const payload = { clientId, merchantId: client.merchantId, businessName: client.businessName, iat: Date.now() };
  const unsigned = `${b64url({ alg: 'HS256', typ: 'JWT' })}.${b64url(payload)}`;
  const token = `${unsigned}.${crypto.createHmac('sha256', secret).update(unsigned).digest('base64url')}`;
  tokens.set(token, { clientId, flowId, merchantId: client.merchantId, businessName: client.businessName });
  return token;
}

// ---- verdicts -------------------------------------------------------------------------------------

const err = (code, extra = {}) => ({ code, severity: 'critical', optional: false, ...extra });

function connectionInput(v) {
  const allowed = (v.flow.ipValidation && v.flow.ipValidation.allowedRegions) || [];
  let error = null;
  if (allowed.length && !allowed.includes(settings.clientCountry)) {
    error = { code: 'connectionData.restricted', severity: 'critical', optional: false };
  } else if (settings.vpn) {
    error = { code: 'connectionData.vpnDetected', severity: 'warning', optional: false };
  }
  return { id: 'connection-data', status: error ? 400 : 200, data: { countryCode: settings.clientCountry }, error };
}

// Records an input's result and sends it on the verification's room.
function processed(v, inputId, error, data = {}) {
  const status = error ? 400 : 200;
  v.inputs.set(inputId, { id: inputId, status, data, error: error || null });
  const optional = error ? Boolean(error.optional) : false;
  setTimeout(() => io.of('/verification-flow').to(v.id)
    .emit('verification.input.processed', { data: { inputId, status }, error: error || null, optional }), 50);
}

function kindOf(bytes) {
  if (bytes.length > 3 && bytes[0] === 0xff && bytes[1] === 0xd8 && bytes[2] === 0xff) return 'image';
  if (bytes.length > 8 && bytes.subarray(0, 8).equals(Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]))) return 'image';
  if (bytes.length > 4 && bytes.subarray(0, 5).toString('latin1') === '%PDF-') return 'pdf';
  if (bytes.length > 12 && bytes.subarray(4, 8).toString('latin1') === 'ftyp') return 'video';
  return 'unknown';
}

const ACCEPTED_KINDS = {
  'document-photo': ['image', 'pdf'], 'custom-document': ['image', 'pdf'],
  'selfie-photo': ['image'], 'selfie-video': ['video'], 'voice-video': ['video'],
};

function checkUpload(fields, file) {
  const kinds = ACCEPTED_KINDS[fields.inputId];
  if (!kinds) return err('other');
  if (!file || !kinds.includes(kindOf(file.bytes))) return err('media.wrongType');
  if (fields.inputId === 'document-photo' && !(fields.documentType && fields.country && fields.pageId)) {
    return err('document.missingFields');
  }
  if (fields.inputId === 'custom-document' && !(fields.documentType && fields.pageId)) return err('document.missingFields');
  return null;
}

// ---- HTTP -----------------------------------------------------------------------------------------

function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}
const fail = (res, status, code, message = code) => send(res, status, { error: { code, message } });

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => {
      let buf = Buffer.concat(chunks);
      if (req.headers['content-encoding'] === 'gzip') buf = zlib.gunzipSync(buf);
      resolve(buf);
    });
    req.on('error', reject);
  });
}

function readMultipart(req) {
  return new Promise((resolve, reject) => {
    const fields = {};
    let file = null;
    const bb = busboy({ headers: req.headers });
    bb.on('field', (name, value) => { fields[name] = value; });
    bb.on('file', (name, stream, info) => {
      const chunks = [];
      stream.on('data', (c) => chunks.push(c));
      stream.on('end', () => { file = { name, filename: info.filename, mimeType: info.mimeType, bytes: Buffer.concat(chunks) }; });
    });
    bb.on('close', () => resolve({ fields, file }));
    bb.on('error', reject);
    req.pipe(bb);
  });
}

function bearer(req) {
  const header = req.headers.authorization || '';
  const token = header.startsWith('Bearer ') ? header.slice(7) : null;
  return token && tokens.has(token) ? { token, ...tokens.get(token) } : null;
}

// The verification named in the path, when the caller's token was issued for it.
function ownVerification(req, res, id) {
  const auth = bearer(req);
  if (!auth) return fail(res, 401, 'auth.invalidToken');
  const v = verifications.get(id);
  if (!v) return fail(res, 404, 'verification.notFound');
  if (v.token !== auth.token) return fail(res, 403, 'auth.wrongVerification');
  return v;
}

const validDigits = (s, min, max) => typeof s === 'string' && new RegExp(`^\\d{${min},${max}}$`).test(s);
const EMAIL = /^[^\s@]+@[^\s@]+\.[^\s@]+$/;
const MAX_SENDS = 3;
const MAX_ATTEMPTS = 3;

const routes = {
  'POST /v1/oauth/token': async (req, res, body) => {
    if (!body.clientId || !clients[body.clientId]) return fail(res, 401, 'auth.unknownClient');
    send(res, 200, { access_token: issueToken(body.clientId, body.flowId), token_type: 'Bearer' });
  },

  'POST /v2/verifications': async (req, res, body) => {
    const auth = bearer(req);
    if (!auth) return fail(res, 401, 'auth.invalidToken');
    const flowId = body.flowId || auth.flowId;
    const flowFile = loadFlow(flowId);
    if (!flowFile) return fail(res, 404, 'flow.notFound');
    const v = {
      id: newId(), identityId: body.identityId || newId(), flowId, flow: flowFile.verificationFlow,
      webContainerConfigs: flowFile.webContainerConfigs || [], token: auth.token,
      metadata: body.metadata || null, voiceDataText: randomDigits(6), inputs: new Map(), uploads: [],
      phone: null, email: null, esign: null, location: null, consent: [],
    };
    v.inputs.set('connection-data', connectionInput(v));
    verifications.set(v.id, v);
    send(res, 200, { id: v.id, identityId: v.identityId, voiceDataText: v.voiceDataText, consent: flowFile.consent || null });
  },

  'POST /v1/verifications/:id/signals': async (req, res, body, id) => {
    if (!ownVerification(req, res, id)) return;
    if (!body || typeof body.signals !== 'object') return fail(res, 400, 'signals.missing');
    received.signals.push({ verificationId: id, body });
    send(res, 200, {});
  },

  'POST /v2/media': async (req, res) => {
    const auth = bearer(req);
    if (!auth) return fail(res, 401, 'auth.invalidToken');
    const { fields, file } = await readMultipart(req);
    const v = verifications.get(fields.verificationId);
    if (!v || v.token !== auth.token) return fail(res, 404, 'verification.notFound');
    const error = checkUpload(fields, file);
    const dir = path.join(certDir, 'uploads', v.id);
    let stored = null;
    if (file) {
      fs.mkdirSync(dir, { recursive: true });
      stored = path.join(dir, `${v.uploads.length}-${path.basename(file.filename || 'media')}`);
      fs.writeFileSync(stored, file.bytes);
    }
    v.uploads.push({ fields, filename: file && file.filename, size: file ? file.bytes.length : 0, kind: file ? kindOf(file.bytes) : null, stored, error: error && error.code });
    send(res, 200, {});
    processed(v, fields.inputId, error, { documentType: fields.documentType, pageId: fields.pageId });
  },

  'POST /v1/verifications/:id/phone/send-sms': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    if (!body.countryCode || !body.dialingCode || !body.phoneNumber) return fail(res, 400, 'phoneOwnership.notEnoughParams');
    if (!validDigits(String(body.phoneNumber), 6, 15)) return fail(res, 400, 'phoneOwnership.invalidPhoneNumber');
    const to = `+${body.dialingCode}${body.phoneNumber}`;
    const sends = v.phone && v.phone.to === to ? v.phone.sends + 1 : 1;
    const numbers = (v.phone ? v.phone.numbers : 0) + (v.phone && v.phone.to === to ? 0 : 1);
    if (sends > MAX_SENDS || numbers > MAX_SENDS) return fail(res, 429, 'phoneOwnership.tooManyResends');
    v.phone = { to, code: randomDigits(4), sends, numbers, attempts: 0, verified: false };
    outbox.push({ verificationId: id, channel: 'sms', to, code: v.phone.code });
    send(res, 200, {});
  },

  'POST /v1/verifications/:id/phone/verify': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    if (!v.phone || !body.code) return fail(res, 400, 'phoneOwnership.notEnoughParams');
    if (v.phone.verified) return fail(res, 409, 'input.locked');
    if (v.phone.attempts >= MAX_ATTEMPTS) return fail(res, 429, 'phoneOwnership.tooManyAttempts');
    if (String(body.code) !== v.phone.code) {
      v.phone.attempts += 1;
      return fail(res, 400, v.phone.attempts >= MAX_ATTEMPTS ? 'phoneOwnership.tooManyAttempts' : 'phoneOwnership.wrongCode');
    }
    v.phone.verified = true;
    send(res, 200, {});
    processed(v, 'phone-ownership-validation', null, { phoneNumber: v.phone.to });
  },

  'POST /v1/verifications/:id/phone/skip': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    send(res, 200, {});
    processed(v, 'phone-ownership-validation', null, { skipped: true });
  },

  'POST /v1/verifications/:id/email': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    const data = body.data || {};
    send(res, 200, {});
    if (data.emailAddress !== undefined && data.emailAddress !== null) {
      if (!EMAIL.test(data.emailAddress)) return processed(v, 'email-ownership-validation', err('emailOwnership.invalidEmail'));
      const sends = v.email && v.email.to === data.emailAddress ? v.email.sends + 1 : 1;
      if (sends > MAX_SENDS) return processed(v, 'email-ownership-validation', err('emailOwnership.tooManyResends'));
      v.email = { to: data.emailAddress, code: randomDigits(4), sends, attempts: 0, verified: false, locale: data.locale };
      outbox.push({ verificationId: id, channel: 'email', to: v.email.to, code: v.email.code });
      return processed(v, 'email-ownership-validation', null, { emailAddress: v.email.to, codeSent: true });
    }
    if (!v.email || !data.confirmationCode) return processed(v, 'email-ownership-validation', err('other'));
    if (v.email.attempts >= MAX_ATTEMPTS) return processed(v, 'email-ownership-validation', err('emailOwnership.tooManyAttempts'));
    if (String(data.confirmationCode) !== v.email.code) {
      v.email.attempts += 1;
      const code = v.email.attempts >= MAX_ATTEMPTS ? 'emailOwnership.tooManyAttempts' : 'emailOwnership.wrongCode';
      return processed(v, 'email-ownership-validation', err(code, { detail: { attemptsLeft: MAX_ATTEMPTS - v.email.attempts } }));
    }
    v.email.verified = true;
    processed(v, 'email-ownership-validation', null, { emailAddress: v.email.to, verified: true });
  },

  'POST /v1/verifications/:id/email/skip': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    send(res, 200, {});
    processed(v, 'email-ownership-validation', null, { skipped: true });
  },

  'POST /v1/verifications/:id/esign': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    const data = body.data || {};
    const docs = ((v.flow.electronicSignature || {}).documents || []).map((d) => d.id);
    const read = (data.readDetails || []).map((r) => r.documentId);
    const valid = typeof data.fullName === 'string' && data.fullName.trim().length > 0 && data.signedAt
      && docs.every((d) => read.includes(d));
    if (valid) v.esign = { fullName: data.fullName.trim(), readDetails: data.readDetails, signedAt: data.signedAt };
    send(res, 200, {});
    processed(v, 'electronic-signature', valid ? null : err('electronicSignature.invalid'));
  },

  'POST /v1/verifications/:id/location': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    if (body.skip === true) {
      v.location = { skipped: true };
      return send(res, 200, {});
    }
    const lat = Number(body.latitude);
    const lon = Number(body.longitude);
    if (!Number.isFinite(lat) || !Number.isFinite(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
      return fail(res, 400, 'location.invalid');
    }
    v.location = body;
    send(res, 200, {});
    processed(v, 'location-intelligence', null, { latitude: lat, longitude: lon });
  },

  // A web container's page posts what the user entered for its input; the input's verdict goes on the socket.
  'POST /v1/verifications/:id/web-container': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    if (!v.webContainerConfigs.some((c) => c.inputId === body.inputId)) return fail(res, 404, 'input.notFound');
    const data = body.data || {};
    const filled = Object.keys(data).length > 0 && Object.values(data).every((x) => typeof x === 'string' && x.trim() !== '');
    send(res, 200, {});
    processed(v, body.inputId, filled ? null : err('other'), data);
  },

  'POST /v1/verifications/:id/consent': async (req, res, body, id) => {
    const v = ownVerification(req, res, id);
    if (!v) return;
    if (!body.stepId || typeof body.isConsentSigned !== 'boolean' || !body.signedAt) return fail(res, 400, 'consent.invalid');
    v.consent.push(body);
    send(res, 200, {});
  },

  // Crash reports (the Sentry SDK posts envelopes here for DSN project 1).
  'POST /api/1/envelope/': async (req, res, body, id, raw) => {
    received.crashes.push(raw.toString('utf8'));
    send(res, 200, { id: newId() });
  },

  // ---- control routes for tests and the start command ----
  'GET /__standin/outbox': async (req, res) => send(res, 200, outbox),
  'GET /__standin/log': async (req, res) => send(res, 200, received),
  'GET /__standin/verifications/:id': async (req, res, body, id) => {
    const v = verifications.get(id);
    if (!v) return fail(res, 404, 'verification.notFound');
    const { flow, token, webContainerConfigs, ...rest } = v;
    send(res, 200, { ...rest, inputs: [...v.inputs.values()] });
  },
  'POST /__standin/settings': async (req, res, body) => {
    if (body.clientCountry !== undefined) settings.clientCountry = String(body.clientCountry);
    if (body.vpn !== undefined) settings.vpn = Boolean(body.vpn);
    if (body.available !== undefined) settings.available = Boolean(body.available);
    if (body.latencyMs !== undefined) settings.latencyMs = Number(body.latencyMs);
    for (const v of verifications.values()) {
      const input = connectionInput(v);
      processed(v, 'connection-data', input.error, input.data);
    }
    send(res, 200, settings);
  },
};

function route(method, url) {
  const parts = url.split('?')[0].split('/');
  for (const key of Object.keys(routes)) {
    const [m, pattern] = key.split(' ');
    const p = pattern.split('/');
    if (m !== method || p.length !== parts.length) continue;
    let param = null;
    if (p.every((seg, i) => (seg === ':id' ? (param = parts[i]) !== '' : seg === parts[i]))) return { handler: routes[key], param };
  }
  return null;
}

const server = https.createServer({
  key: fs.readFileSync(path.join(certDir, 'server.key')),
  cert: fs.readFileSync(path.join(certDir, 'server.crt')),
});

server.on('request', async (req, res) => {
  if (req.url.startsWith('/ws/socket.io')) return; // owned by socket.io
  received.requests.push(`${req.method} ${req.url.split('?')[0]}`);
  try {
    if (req.method === 'GET' && req.url.startsWith('/static/')) {
      const name = req.url.split('?')[0].slice('/static/'.length);
      const file = path.join(DATA, 'static', path.normalize(name).replace(/^(\.\.[/\\])+/, ''));
      if (!fs.existsSync(file)) return fail(res, 404, 'notFound');
      const types = { '.pdf': 'application/pdf', '.html': 'text/html; charset=utf-8', '.json': 'application/json', '.png': 'image/png' };
      res.writeHead(200, { 'Content-Type': types[path.extname(file)] || 'application/octet-stream' });
      return res.end(fs.readFileSync(file));
    }
    if (!settings.available && !req.url.startsWith('/__standin/')) return fail(res, 503, 'server.error');
    // A slow network: every API call is answered after the wait.
    if (settings.latencyMs && !req.url.startsWith('/__standin/')) await new Promise((done) => setTimeout(done, settings.latencyMs));
    const found = route(req.method, req.url);
    if (!found) return fail(res, 404, 'notFound');
    const multipart = (req.headers['content-type'] || '').startsWith('multipart/');
    const raw = multipart ? null : await readBody(req);
    let body = {};
    if (raw && raw.length && (req.headers['content-type'] || '').includes('json')) body = JSON.parse(raw.toString('utf8'));
    await found.handler(req, res, body, found.param, raw);
  } catch (e) {
    if (!res.headersSent) fail(res, e instanceof SyntaxError ? 400 : 500, e instanceof SyntaxError ? 'request.badJson' : 'server.error', e.message);
  }
});

// ---- Socket.IO ------------------------------------------------------------------------------------

const io = new Server(server, { path: '/ws/socket.io', allowEIO3: true, transports: ['websocket', 'polling'] });

io.of('/verification-flow').use((socket, next) => {
  const token = socket.handshake.query.token;
  if (!token || !tokens.has(token)) return next(new Error('invalid token'));
  socket.data.token = token;
  next();
});

io.of('/verification-flow').on('connection', (socket) => {
  socket.on('joinRoom', (payload) => {
    const room = payload && payload.room;
    const v = verifications.get(room);
    if (!v || v.token !== socket.data.token) return socket.emit('joinRoom.failed', { data: { room } });
    socket.join(room);
    v.inputs.set('connection-data', connectionInput(v));
    socket.emit('joinRoom.completed', {
      data: {
        verificationFlow: v.flow,
        inputs: [...v.inputs.values()],
        sdkConfig: {},
        webContainerConfigs: v.webContainerConfigs,
      },
    });
    socket.emit('countries.list', { data: countries });
  });
});

// Analytics: every wrapped event must name its verification and itself; the first field missing is
// answered with <event>.validationError.
const REQUIRED_ANALYTICS_FIELDS = ['verificationId', 'eventName'];
io.of('/sdk-stats').on('connection', (socket) => {
  socket.onAny((event, payload) => {
    const field = REQUIRED_ANALYTICS_FIELDS.find((f) => !payload || typeof payload[f] !== 'string' || payload[f] === '');
    if (field) {
      received.validationErrors.push({ event, field });
      return socket.emit(`${event}.validationError`, { data: { field } });
    }
    received.analytics.push({ event, payload });
  });
});

server.listen(port, '127.0.0.1', () => console.log(`stand-in listening on https://127.0.0.1:${port}`));
