// Loads seed.json, the reference rows the app's screens read, into the running parse-server
// through its REST API with the master key. Every row carries its objectId; a row whose objectId
// is already there is left as it is, so running this again adds only rows not yet loaded. A field
// written { "__seedFile": "name" } names a file in seed/: it is uploaded and the row links it as a
// ParseFile. schema.json names the columns of the classes the app queries before any row may have
// made them (PostgreSQL refuses a query on a missing column); missing ones are added.
const fs = require('fs');
const path = require('path');
const config = require('./config.json');
const seed = require('./seed.json');
const schema = require('./schema.json');

const base = `http://${config.host}:${config.port}${config.mountPath}`;
const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
  'Content-Type': 'application/json',
};

async function call(method, path, body) {
  const res = await fetch(base + path, { method, headers, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) {
    throw new Error(`${method} ${path}: ${res.status} ${JSON.stringify(json)}`);
  }
  return json;
}

// Uploads each seed/ file the row names and puts the ParseFile in its place.
async function linkFiles(row) {
  for (const [key, value] of Object.entries(row)) {
    if (value && value.__seedFile) {
      const res = await fetch(`${base}/files/${value.__seedFile}`, {
        method: 'POST',
        headers: { ...headers, 'Content-Type': 'application/octet-stream' },
        body: fs.readFileSync(path.join(__dirname, 'seed', value.__seedFile)),
      });
      const json = await res.json();
      if (!res.ok) {
        throw new Error(`POST /files/${value.__seedFile}: ${res.status} ${JSON.stringify(json)}`);
      }
      row[key] = { __type: 'File', name: json.name, url: json.url };
    }
  }
  return row;
}

async function main() {
  for (const [className, fields] of Object.entries(schema)) {
    const res = await fetch(`${base}/schemas/${className}`, { headers });
    const have = res.ok ? (await res.json()).fields : null;
    const missing = Object.fromEntries(Object.entries(fields).filter(([name]) => !have || !have[name]));
    if (Object.keys(missing).length) {
      await call(have ? 'PUT' : 'POST', `/schemas/${className}`, { className, fields: missing });
    }
  }
  let added = 0;
  // Classes load in the file's order, so a row's pointers name rows loaded before it.
  for (const [className, rows] of Object.entries(seed)) {
    const where = encodeURIComponent(JSON.stringify({ objectId: { $in: rows.map(r => r.objectId) } }));
    const found = await call('GET', `/classes/${className}?where=${where}&keys=objectId&limit=1000`);
    const present = new Set(found.results.map(r => r.objectId));
    for (const row of rows.filter(r => !present.has(r.objectId))) {
      await call('POST', `/classes/${className}`, await linkFiles(row));
      added++;
    }
  }
  console.log(`seed: ${added} row(s) added`);
}

main().catch(e => {
  console.error(e.message);
  process.exit(1);
});
