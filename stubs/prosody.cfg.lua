-- Stand-in for the app's XMPP chat server: Debian's prosody on 127.0.0.1:5222, VirtualHost
-- "service.example" (R.string.host/service), plain login without TLS. Accounts are made by the
-- stand-in backend (prosodyctl register, user = password = UserChatName). Started by stubs/start.
-- Pass this file by absolute path (--config /abs/path/stubs/prosody.cfg.lua).
local here = debug.getinfo(1, "S").source:match("^@?(.*)/[^/]*$")

run_as_root = true
data_path = here .. "/run/prosody"
pidfile = here .. "/run/prosody.pid"
log = { info = here .. "/run/prosody.log"; error = here .. "/run/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
s2s_ports = {}
http_ports = {}
https_ports = {}

modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard"; "version"; "uptime"; "time"; "ping";
	"carbons"; "offline"; "posix";
}
modules_disabled = { "s2s"; "tls"; "http"; "admin_telnet" }

-- MyChat sends a file base64-encoded in one message: photos of a few MB must pass (default 256 KiB)
c2s_stanza_size_limit = 16 * 1024 * 1024
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
s2s_require_encryption = false
authentication = "internal_plain"
storage = "internal"
certificates = here .. "/run"

VirtualHost "service.example"
