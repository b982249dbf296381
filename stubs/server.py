#!/usr/bin/env python3
"""Stand-in for the tournament server (not the real one): answers the app's Api on 127.0.0.1:8765
from a JSON data file that it reads on every request, and edits that file on command.

  server.py serve                      copy stubs/data.json to the data file and serve it
  server.py MATCHUP status STATUS      pending / coin / ongoing / done (done -> coin starts the next game)
  server.py MATCHUP point A|B          the team scores a point (a score event is logged)
MATCHUP is a matchup id or its beginning. The data file is $STUB_DATA, else target/stub-data.json.
"""
import json, os, shutil, sys, time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.environ.get("STUB_DATA", os.path.join(HERE, "..", "target", "stub-data.json"))
SIDES = ("a", "b")


def load():
    with open(DATA, encoding="utf-8") as f:
        return json.load(f)


def save(d):
    with open(DATA + ".tmp", "w", encoding="utf-8") as f:
        json.dump(d, f, ensure_ascii=False, indent=1)
    os.replace(DATA + ".tmp", DATA)


def row(t, m):
    left = m["left_team"].lower()
    right = "b" if left == "a" else "a"
    r = dict(m, tournament_id=t["id"], tournament_name=t["name"], access_code=t["code"],
             event_type=t["event_type"], target_score=t["target_score"],
             score_left=m["score_" + left], score_right=m["score_" + right],
             left_team_name=m["team_%s_name" % left], right_team_name=m["team_%s_name" % right],
             players=m["team_a_players"] + m["team_b_players"])
    del r["events"], r["games"]
    return r


def answer(path, q):
    d = load()
    t = d["tournament"]
    known = q.get("code") == t["code"] and (not t.get("pwd") or q.get("pwd") == t["pwd"])
    if path == "/api/tournament":
        return 200, {"tournament": {k: t[k] for k in ("id", "name", "courts")} if known else {}}
    if path == "/api/court" and known:
        ms = [row(t, m) for m in d["matchups"] if str(m["court"]) == q.get("court")]
        return 200, {"tournament": {"id": t["id"], "name": t["name"]}, "matchups": ms}
    m = next((m for m in d["matchups"] if m["id"] == q.get("id")), None)
    if path == "/api/matchup" and m:
        return 200, row(t, m)
    if path == "/api/events" and m:
        return 200, {"events": m["events"], "games": m["games"]}
    return 404, {"error": "not found"}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        u = urlparse(self.path)
        code, body = answer(u.path, {k: v[0] for k, v in parse_qs(u.query).items()})
        data = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *a):
        pass


def edit(mid, what, arg):
    d = load()
    m = next(m for m in d["matchups"] if m["id"].startswith(mid))
    now = time.strftime("%Y-%m-%d %H:%M:%S")
    if what == "status":
        if arg == "coin" and m["status"] in ("ongoing", "done"):
            if m["status"] == "done":
                m["games"].append({"game_no": len(m["games"]) + 1, "score_a": m["score_a"], "score_b": m["score_b"]})
            m.update(score_a=0, score_b=0, events=[])
        if arg == "coin":
            m["toss_started_at"] = now
        m["status"] = arg
    elif what == "point":
        s = arg.lower()
        m["score_" + s] += 1
        n = len(m["events"])
        m["events"].append({"seq": n + 1, "scoring_side": s.upper(), "left_team": m["left_team"],
                            "score_a": m["score_a"], "score_b": m["score_b"],
                            "scorer_position": SIDES.index(s) * 2 + 1 + n % 2,
                            "server_member_id": m["team_%s_members" % s][0]["id"], "server_side": s.upper(),
                            "recorded_at": now})
    save(d)
    print(m["id"], m["status"], "%d:%d" % (m["score_a"], m["score_b"]))


if __name__ == "__main__":
    if sys.argv[1:] == ["serve"]:
        os.makedirs(os.path.dirname(DATA), exist_ok=True)
        shutil.copy(os.path.join(HERE, "data.json"), DATA)
        HTTPServer(("127.0.0.1", 8765), Handler).serve_forever()
    else:
        edit(*sys.argv[1:4])
