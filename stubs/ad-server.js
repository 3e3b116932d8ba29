// Stand-in for the library's ad server, which is not rebuilt: it answers each load from ads.json.
// Usage: node stubs/ad-server.js PORT (listens on 127.0.0.1, every path alike).
const http = require('http');
const zlib = require('zlib');
const crypto = require('crypto');
const path = require('path');
const fs = require('fs');

const ads = JSON.parse(fs.readFileSync(path.join(__dirname, 'ads.json'), 'utf8'));
// The encoding of encrypted ad lists that CryptoUtil.decrypt reverses
const KEY = Buffer.from('adloader-list-k1');

function encrypt(text) {
  const cipher = crypto.createCipheriv('aes-128-ecb', KEY, null);
  return Buffer.concat([cipher.update(text, 'utf8'), cipher.final()]).toString('base64');
}

function answer(posid) {
  const entry = ads[posid];
  if (!entry) {
    return { ret: -999 };
  }
  const out = Object.assign({}, entry);
  if (out.is_encrypted === 1 && Array.isArray(out.list)) {
    out.list = encrypt(JSON.stringify(out.list));
  }
  return { ret: 0, data: { [posid]: out } };
}

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  const chunks = [];
  req.on('data', (chunk) => chunks.push(chunk));
  req.on('end', () => {
    let body = Buffer.concat(chunks);
    if (req.headers['content-encoding'] === 'gzip') {
      body = zlib.gunzipSync(body);
    }
    const params = req.method === 'POST' ? new URLSearchParams(body.toString()) : url.searchParams;
    const posid = params.get('posid');
    const tags = ['ias_req_type', 'net_strategy'].filter((h) => req.headers[h]).map((h) => `${h}=${req.headers[h]}`);
    console.log(`${req.method} ${url.pathname} posid=${posid} ${tags.join(' ')}`.trim());
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(answer(posid)));
  });
}).listen(Number(process.argv[2]), '127.0.0.1');
