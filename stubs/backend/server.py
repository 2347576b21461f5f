#!/usr/bin/env python3
"""Backend stand-in for Surge (not the real backend, which is an outside service).

Serves on 127.0.0.1 every endpoint that ApiClient and SurgeApi call, under /api, and computes
each answer from data.json beside this file: the board with velocity, surge chip, pool age,
updatedAt and stale worked out per request; search over symbol, name and mint; the Jupiter token
search; a post link's preview; token creation, which records a pool for the creator; the
creator's pools and fees; fee claims; token extras and swap preparation. Transactions are base64
bytes built from the request, not real Solana transactions. Run: python3 server.py [port]
(default 8787; 0 picks a free port). SURGE_STALE_AFTER (seconds, default 3600) is how old
data.json may be before the board is marked stale.
"""
import base64, hashlib, json, os, re, sys, threading, time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
SORT_KEYS = ("velocity", "change24hPct", "volume24hUsd", "liquidityUsd", "marketCapUsd")
POST_LINK = re.compile(r"^https?://(?:www\.)?(?:x|twitter)\.com/(\w{1,15})/status/(\d+)/?(?:\?.*)?$")
B58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"
pools = {}  # poolAddress -> pool created through /tokens/create
lock = threading.Lock()


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def load():
    with open(DATA) as f:
        return json.load(f)


def iso(ts):
    return datetime.fromtimestamp(ts, timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def address(seed):
    n, out = int.from_bytes(hashlib.sha256(seed.encode()).digest(), "big"), ""
    while n:
        n, r = divmod(n, 58)
        out = B58[r] + out
    return out


def transaction(kind, fields):
    return base64.b64encode(kind.encode() + b":" + json.dumps(fields, sort_keys=True).encode()).decode()


def chip(velocity):
    if velocity is None:
        return "UNKNOWN"
    return "EXPLOSIVE" if velocity >= 3.0 else "HOT" if velocity >= 1.2 else "WARM" if velocity >= 0.4 else "CALM"


def board_row(token, as_of):
    liquidity, volume = token.get("liquidityUsd"), token.get("volume24hUsd")
    velocity = round(volume / liquidity, 3) if liquidity and volume is not None else None
    created = datetime.strptime(token["poolCreatedAt"], "%Y-%m-%dT%H:%M:%SZ").replace(tzinfo=timezone.utc)
    row = {k: v for k, v in token.items() if k != "poolCreatedAt"}
    row.update(velocity=velocity, surgeChip=chip(velocity), asOf=as_of,
               poolAgeHours=round((time.time() - created.timestamp()) / 3600, 1))
    return row


def find_token(data, mint):
    token = next((t for t in data["board"] if t["mint"] == mint), None)
    if token is None:
        raise ApiError(404, "Unknown token")
    return token


def find_post(data, url):
    match = POST_LINK.match((url or "").strip())
    if not match:
        raise ApiError(400, "Not a post link")
    post = next((p for p in data["posts"] if p["id"] == match.group(2)), None)
    if post is None:
        raise ApiError(404, "Post not found")
    return post


def lamports(value):
    try:
        amount = int(str(value))
    except ValueError:
        raise ApiError(400, "Amount must be a whole number of lamports")
    if amount <= 0:
        raise ApiError(400, "Amount must be more than 0")
    return amount


def required(body, key, message):
    value = body.get(key)
    if not value:
        raise ApiError(400, message)
    return value


def get(path, query, data):
    q = lambda k: query.get(k, [""])[0].strip()
    if path == "/surge/board":
        sort = q("sort") or "velocity"
        if sort not in SORT_KEYS:
            raise ApiError(400, "Unknown sort: " + sort)
        raw = q("limit") or "20"
        limit = int(raw) if raw.isdigit() else 0
        if not 1 <= limit <= 100:
            raise ApiError(400, "limit must be 1 to 100")
        mtime = os.path.getmtime(DATA)
        rows = [board_row(t, iso(mtime)) for t in data["board"]]
        rows.sort(key=lambda r: (r[sort] is not None, r[sort] or 0), reverse=True)
        stale = time.time() - mtime > float(os.environ.get("SURGE_STALE_AFTER", "3600"))
        return {"items": rows[:limit], "updatedAt": iso(mtime), "stale": stale}
    if path == "/search":
        term = q("q").lower()
        if not term:
            raise ApiError(400, "Query is required")
        hits = [t for t in data["board"] if term in t["symbol"].lower() or term in t["name"].lower() or term in t["mint"].lower()]
        posts = [p for p in data["posts"] if term in p["content"].lower() or term in p["authorUsername"].lower()]
        return {"tokens": [{"mintAddress": t["mint"], "symbol": t["symbol"], "name": t["name"],
                            "volume24h": t.get("volume24hUsd"), "marketCap": t.get("marketCapUsd")} for t in hits],
                "tweets": [{"url": "https://x.com/%s/status/%s" % (p["authorUsername"], p["id"]),
                            "authorUsername": p["authorUsername"], "content": p["content"]} for p in posts]}
    if path == "/jupiter/search":
        term = q("query").lower()
        if not term:
            raise ApiError(400, "Query is required")
        return [t for t in data["jupiter"] if term in t["symbol"].lower() or term in t["name"].lower() or term in t["address"].lower()]
    match = re.fullmatch(r"/tokens/([^/]+)/extras", path)
    if match:
        row = board_row(find_token(data, unquote(match.group(1))), iso(os.path.getmtime(DATA)))
        return {k: row[k] for k in ("velocity", "surgeChip", "poolAgeHours", "volume24hUsd", "liquidityUsd", "asOf")}
    match = re.fullmatch(r"/creators/([^/]*)/pools", path)
    if match:
        creator = unquote(match.group(1))
        if not creator:
            raise ApiError(400, "Connect a wallet to see your tokens")
        with lock:
            mine = [dict(p, creatorQuoteFee=str(p["creatorQuoteFee"])) for p in pools.values() if p["creator"] == creator]
        for p in mine:
            del p["creator"]
        return {"pools": mine, "totalFees": str(sum(int(p["creatorQuoteFee"]) for p in mine))}
    raise ApiError(404, "No such endpoint")


def post(path, body, data):
    if path == "/tweets/parse":
        p = find_post(data, body.get("url"))
        return {"authorName": p["authorName"], "authorUsername": p["authorUsername"], "content": p["content"]}
    if path == "/tokens/create":
        p = find_post(data, body.get("url"))
        creator = required(body, "publicKey", "Connect a wallet to create a token")
        amount = lamports(body.get("amountLamports"))
        ticker = re.search(r"\$([A-Za-z]{2,8})", p["content"])
        mint = address("mint:" + p["id"])
        pool = address("pool:" + mint)
        with lock:
            if pool in pools:
                raise ApiError(409, "A token was already created from this post")
            # The creator's quote fee: 1% of the first buy, plus 1,000 lamports per engagement
            # that the post draws into trading.
            pools[pool] = {"creator": creator, "poolAddress": pool, "baseMint": mint,
                           "tokenSymbol": (ticker.group(1) if ticker else p["authorUsername"][:6]).upper(),
                           "tokenName": p["authorName"] + "'s post",
                           "creatorQuoteFee": amount // 100 + p.get("engagement", 0) * 1000}
        return {"transaction": transaction("create", {"mint": mint, "pool": pool, "creator": creator, "lamports": amount, "url": body["url"]})}
    if path == "/fees/claim":
        wallet = required(body, "walletPubkey", "Connect a wallet to claim fees")
        creator = required(body, "creatorWallet", "A creator wallet is required")
        with lock:
            pool = pools.get(body.get("poolAddress"))
            if pool is None or pool["creator"] != creator:
                raise ApiError(404, "No such pool for this creator")
            if pool["creatorQuoteFee"] <= 0:
                return {"error": "Nothing to claim for this pool"}
            fee, pool["creatorQuoteFee"] = pool["creatorQuoteFee"], 0
        return {"transaction": transaction("claim", {"pool": pool["poolAddress"], "wallet": wallet, "lamports": fee})}
    if path == "/swap/prepare":
        user = required(body, "userPublicKey", "Connect a wallet to swap")
        token = find_token(data, body.get("mint"))
        if not token.get("tradeable"):
            raise ApiError(400, "This token is not tradeable")
        amount = lamports(body.get("amountLamports"))
        expected = amount / 1e9 * data["solPriceUsd"] / token["priceUsd"]
        return {"transaction": transaction("swap", {"mint": token["mint"], "user": user, "lamports": amount}),
                "expectedOutput": round(expected, 6)}
    raise ApiError(404, "No such endpoint")


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, payload):
        body = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_api(self, method):
        url = urlparse(self.path)
        path = url.path[4:] if url.path.startswith("/api/") else url.path
        try:
            if not self.headers.get("X-API-Key"):
                raise ApiError(401, "Missing API key")
            if method == "GET":
                result = get(path, parse_qs(url.query), load())
            else:
                length = int(self.headers.get("Content-Length") or 0)
                try:
                    body = json.loads(self.rfile.read(length) or b"{}")
                except ValueError:
                    raise ApiError(400, "Body must be JSON")
                result = post(path, body, load())
            self.answer(200, result)
        except ApiError as e:
            self.answer(e.status, {"error": str(e)})

    def do_GET(self):
        self.handle_api("GET")

    def do_POST(self):
        self.handle_api("POST")

    def log_message(self, fmt, *args):
        sys.stderr.write("backend: " + fmt % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8787), Handler)
    print("listening on http://127.0.0.1:%d/api" % server.server_address[1], flush=True)
    server.serve_forever()
