"""Stand-in for the JWT auth service: serves POST /authenticate and POST /invalidate on localhost
for the users in users.json. Usage: python3 stubs/auth_server.py [port]"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "users.json")) as f:
    USERS = {user["username"]: user for user in json.load(f)}
TOKENS = set()


def authenticate(request):
    username = (request.get("username") or "").strip()
    if not username:
        return {"successful": False, "status": "EMPTY_USERNAME"}
    user = USERS.get(username)
    if user is None:
        return {"successful": False, "status": "NOT_FOUND"}
    if user["password"] != request.get("password"):
        return {"successful": False, "status": "INCORRECT_USERNAME_PASSWORD"}
    if not user["active"]:
        return {"successful": False, "status": "USER_NOT_ACTIVE"}
    token = secrets.token_hex(16)
    TOKENS.add(token)
    return {"successful": True, "status": "OK", "accessToken": token,
            "user": {key: value for key, value in user.items() if key != "password"}}


def invalidate(request):
    token = request.get("accessToken")
    if token not in TOKENS:
        return {"successful": False, "status": "NOT_FOUND"}
    TOKENS.remove(token)
    print("invalidated token", token, flush=True)
    return {"successful": True, "status": "OK"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        handler = {"/authenticate": authenticate, "/invalidate": invalidate}.get(self.path)
        if handler is None:
            self.send_error(404)
            return
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        body = json.dumps(handler(request)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    print("JWT auth service stand-in on http://localhost:%d" % port, flush=True)
    HTTPServer(("localhost", port), Handler).serve_forever()
