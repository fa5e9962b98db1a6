// Stands in for the app's hosted Parse backend: parse-server on the local PostgreSQL, with the
// app's cloud code, files kept on disk under data/files, and a push adapter that records pushes
// instead of delivering them. Settings come from config.json; `start` runs this script.
const fs = require('fs');
const path = require('path');

const config = require('./config.json');
const dataDir = path.join(__dirname, 'data');
const serverURL = `http://${config.host}:${config.port}${config.mountPath}`;

// The files adapter and parse-server's log folder (made when it loads) are relative to the
// working directory.
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

// No device can be reached from here: each push is appended to data/pushes.jsonl and every
// installation it was addressed to counts as sent.
const pushAdapter = {
  getValidPushTypes() {
    return ['android', 'gcm'];
  },
  send(body, installations, pushStatusId) {
    const record = {
      pushStatusId,
      data: body.data,
      installations: installations.map(i => ({ objectId: i.objectId, user: i.user && i.user.objectId })),
      at: new Date().toISOString(),
    };
    fs.appendFileSync(path.join(dataDir, 'pushes.jsonl'), JSON.stringify(record) + '\n');
    return Promise.resolve(installations.map(device => ({ device, transmitted: true })));
  },
};

// The hosted backend had client push switched on: the app sends pushes itself (ParsePush) with
// its client key, while parse-server takes a push only with the master key. A push request that
// carries this app's client key is therefore let through as the master's.
function clientPush(req, res, next) {
  if (req.method === 'POST' && req.path === `${config.mountPath}/push`
      && req.get('X-Parse-Client-Key') === config.clientKey) {
    req.headers['x-parse-master-key'] = config.masterKey;
  }
  next();
}

ParseServer.startApp({
  appId: config.appId,
  clientKey: config.clientKey,
  masterKey: config.masterKey,
  databaseURI: `postgres://postgres:${config.pgPassword}@127.0.0.1:${config.pgPort}/${config.database}`,
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  filesAdapter: new FSFilesAdapter(),
  push: { adapter: pushAdapter },
  middleware: clientPush,
  host: config.host,
  port: config.port,
  mountPath: config.mountPath,
  serverURL,
  publicServerURL: serverURL,
  allowClientClassCreation: true,
  // Lets the seed loader give reference rows the fixed objectIds the app's code names.
  allowCustomObjectId: true,
  // Cloud code's queries go through HTTP: the in-process route matching fails with this router.
  directAccess: false,
}).catch(e => {
  console.error(e);
  process.exit(1);
});
