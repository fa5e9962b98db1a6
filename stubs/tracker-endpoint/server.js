// Stands in for the tracking host of co.melvavio.tracker (AppatTracker's hits, Backgroundthread's
// postback), on 127.0.0.1:8787. It records every GET /track (query) and POST /postback (form
// body) it receives; GET /recorded answers them, oldest first, as JSON [{path, params}].
// A hit that carries a visitor id (_id) is answered with that visitor's cookie.
'use strict';
const http = require('http');

const PORT = 8787;
const recorded = [];

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  let body = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    const headers = { 'Content-Type': 'application/json' };
    if (req.method === 'GET' && url.pathname === '/recorded') {
      res.writeHead(200, headers).end(JSON.stringify(recorded));
      return;
    }
    const hit = req.method === 'GET' && url.pathname === '/track';
    if (!hit && !(req.method === 'POST' && url.pathname === '/postback')) {
      res.writeHead(404, headers).end('{}');
      return;
    }
    const params = Object.fromEntries(new URLSearchParams(hit ? url.search : body));
    recorded.push({ path: url.pathname, params });
    if (hit && params._id) {
      headers['Set-Cookie'] = `visitor=${encodeURIComponent(params._id)}; Path=/; Max-Age=31536000`;
    }
    res.writeHead(200, headers).end('{}');
  });
}).listen(PORT, '127.0.0.1', () => console.log(`tracker endpoint on 127.0.0.1:${PORT}`));
