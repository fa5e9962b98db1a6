// Stands in for the RFC 868 time service (time-c.nist.gov, TCP port 37) that the app asks for the
// date: each connection gets the current time as 4 bytes, big-endian seconds since 1900-01-01
// 00:00 UTC, and is closed. `start` runs it on 127.0.0.1 at config.json's timePort.
const net = require('net');
const config = require('./config.json');

// Seconds from 1900-01-01 to 1970-01-01.
const EPOCH_OFFSET = 2208988800;

net.createServer(socket => {
  const reply = Buffer.alloc(4);
  reply.writeUInt32BE((Math.floor(Date.now() / 1000) + EPOCH_OFFSET) % 0x100000000);
  socket.on('error', () => {});
  socket.end(reply);
}).listen(config.timePort, '127.0.0.1');
