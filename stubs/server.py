#!/usr/bin/env python3
"""Baby IREN API stand-in.

A small stand-in for the app's HTTP JSON API server (every endpoint the app calls), for
local runs and tests. It is not the real backend. State lives in memory while it runs and is
computed from the requests: accounts and bearer tokens, profile, children, devices, pins and their
content, uploaded files (served back under /media/), scheduled events, communities and follows,
attachments, store cart and orders, subscription and invoices.

What it does not rebuild:
- Billing is a stand-in that answers unpaid: pay/invoice/ and store/checkout/ hand out a link to a
  plain page of this server (/pay/<reference>/) that takes no payment; invoices and orders stay
  unpaid, so no subscription ever becomes active.
- Devices never report in: they stay offline and never synced. A run request is only recorded.
- Mail is not sent: the password-reset code is printed on the console.

Usage: python3 stubs/server.py [--port 8000] [--host 127.0.0.1]
The app's default base URL is http://127.0.0.1:8000/api/. Standard library only.
"""
import argparse
import itertools
import json
import math
import mimetypes
import os
import re
import secrets
import struct
import sys
import threading
import traceback
import zlib
from datetime import date, datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from types import SimpleNamespace
from urllib.parse import parse_qs, urlsplit

DEMO_EMAIL, DEMO_PASSWORD = "demo@babyiren.test", "demo1234"
TRIAL_DAYS = 3
# Billing periods as SubscriptionsScreen offers them: key -> (label, price in TZS).
PERIODS = {
    "monthly": ("Monthly", 15000), "2months": ("2 Months", 29000), "3months": ("Quarterly", 42000),
    "4months": ("4 Months", 55000), "5months": ("5 Months", 68000),
    "6months": ("Half-Yearly", 80000), "yearly": ("Yearly", 150000),
}
# Fixed conversion from TZS: code -> (units per TZS, symbol as the app's fmtPrice expects).
RATES = {"TZS": (1.0, "TZS"), "USD": (1 / 2600, "$"), "EUR": (1 / 2800, "€"),
         "GBP": (1 / 3300, "£"), "KES": (1 / 20, "KES")}
DEVICE_ID_RE = re.compile(r"^IREN-[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}$")
EMAIL_RE = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")
TIME_RE = re.compile(r"^([01]\d|2[0-3]):[0-5]\d$")


class Table(dict):
    """Rows by id, with their own id sequence."""

    def __init__(self):
        super().__init__()
        self.seq = itertools.count(1)

    def add(self, **fields):
        row = {"id": next(self.seq), **fields}
        self[row["id"]] = row
        return row


USERS, CHILDREN, DEVICES, PINS, CONTENTS, EVENTS = Table(), Table(), Table(), Table(), Table(), Table()
COMMUNITIES, LEVELS, CATEGORIES, PARTS, FOLLOWS = Table(), Table(), Table(), Table(), Table()
PRODUCTS, CART_ITEMS, ORDERS, SUBS, INVOICES, INTERACTIONS = Table(), Table(), Table(), Table(), Table(), Table()
ATTACHABLE = {"pin": PINS, "event": EVENTS}
TOKENS, REFRESH = {}, {}          # token -> user id
RESETS = {}                       # pending reset code -> (user id, expiry)
VERIFIED_RESET = {"user": None}   # the account whose reset code was verified last
ATTACHMENTS = set()               # (part id, "pin" | "event", pin or event id)
LISTED = {}                       # (user id, part id) -> "pin" | "event": the type the app listed last
PAYMENTS = {}                     # reference -> what the checkout page is about
RUNS = []                         # recorded run requests
MEDIA = {}                        # name -> (bytes, content type), served at /media/<name>
MEDIA_SEQ = itertools.count(1)
LOCK = threading.RLock()
REQ = threading.local()           # the current request's Host header, for absolute URLs


def say(*args):
    print(*args, flush=True)


def now():
    return datetime.now(timezone.utc).replace(microsecond=0)


def iso(dt):
    return dt.isoformat().replace("+00:00", "Z") if dt else None


def url(path):
    return f"http://{REQ.host}{path}" if path else None


class ApiError(Exception):
    def __init__(self, status, message=None, **extra):
        super().__init__(message)
        self.status = status
        self.body = {"success": False, **({"message": message} if message else {}), **extra}


def need(data, *keys):
    """The named fields as stripped strings; 400 when one is missing or blank."""
    values = []
    for key in keys:
        value = str(data.get(key) if data.get(key) is not None else "").strip()
        if not value:
            raise ApiError(400, f"{key.replace('_', ' ').capitalize()} is required", errors={key: ["This field is required."]})
        values.append(value)
    return values if len(values) > 1 else values[0]


def as_int(value, key):
    try:
        return int(float(value))
    except (TypeError, ValueError):
        raise ApiError(400, f"{key} must be a number")


def own(table, row_id, user, what):
    row = table.get(int(row_id))
    if row is None or owner_of(table, row) != user["id"]:
        raise ApiError(404, f"{what} not found")
    return row


def owner_of(table, row):
    return DEVICES[row["device"]]["user"] if table is PINS or table is EVENTS else row["user"]


# ---------- generated media ----------

def wav_tone(freq, seconds=1.0, rate=8000):
    period = rate // freq
    cycle = bytes(int(128 + 50 * math.sin(2 * math.pi * i / period)) for i in range(period))
    data = cycle * int(seconds * rate / period)
    fmt = struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8)
    return b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + fmt + b"data" + struct.pack("<I", len(data)) + data


def png(rgb, size=48):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def store_media(data, filename, ctype=None):
    safe = re.sub(r"[^A-Za-z0-9._-]", "_", os.path.basename(filename or "")) or "upload"
    name = f"{next(MEDIA_SEQ)}-{safe}"
    MEDIA[name] = (data, ctype or mimetypes.guess_type(safe)[0] or "application/octet-stream")
    return "/media/" + name


def save_upload(req, field):
    upload = req.files.get(field)
    return store_media(upload[2], upload[0], upload[1]) if upload and upload[2] else None


# ---------- JSON shapes (keys as data/model reads them) ----------

def age_of(birth):
    try:
        born, today = date.fromisoformat(birth[:10]), date.today()
        return max(0, today.year - born.year - ((today.month, today.day) < (born.month, born.day)))
    except ValueError:
        return None


def user_json(u):
    return {"id": u["id"], "email": u["email"], "first_name": u["first_name"], "last_name": u["last_name"]}


def parent_json(u):
    return {"id": u["id"], "phone_number": u["phone_number"], "country_code": u["country_code"],
            "address": u["address"], "profile_picture": url(u["picture"]), "first_name": u["first_name"],
            "last_name": u["last_name"], "email": u["email"],
            "children_count": sum(1 for c in CHILDREN.values() if c["user"] == u["id"])}


def child_json(c):
    return {"id": c["id"], "name": c["name"], "birth_date": c["birth_date"], "age": age_of(c["birth_date"]),
            "gender": c["gender"], "created_at": iso(c["created_at"])}


def device_json(d):
    child = CHILDREN.get(d["child_id"])
    return {"id": d["id"], "device_name": d["device_name"], "device_id": d["device_id"], "is_active": d["is_active"],
            "child": child_json(child) if child else None, "child_id": child["id"] if child else None,
            "child_name": child["name"] if child else None, "last_sync": None, "created_at": iso(d["created_at"]),
            "status": "disconnected", "is_online": False, "device_type": "standard"}


def part_url_for(kind, obj_id):
    """The audio of the newest community part attached to a pin or event, if any."""
    part_ids = sorted((p for p, k, i in ATTACHMENTS if k == kind and i == obj_id), reverse=True)
    return url(PARTS[part_ids[0]]["audio_file"]) if part_ids else None


def pin_json(p):
    contents = [a for a in CONTENTS.values() if a["pin"] == p["id"]]
    last = contents[-1] if contents else None
    audio_url = url(last["audio_file"]) if last else None
    video_url = (url(last["video_file"]) or (last["youtube_url"] if last["media_type"] == "video" else None)) if last else None
    if last and last["content_type"] == "community" and not audio_url:
        audio_url = part_url_for("pin", p["id"])
    return {"id": p["id"], "device_id": p["device"], "pin_number": p["pin_number"], "pin_name": p["pin_name"],
            "description": p["description"], "content_type": last["content_type"] if last else "uploaded",
            "media_type": last["media_type"] if last else "audio", "is_active": True,
            "audio_file_count": len(contents), "has_audio": bool(contents), "audio_url": audio_url, "video_url": video_url}


def event_json(e):
    audio = url(e["audio_file"]) or (part_url_for("event", e["id"]) if e["audio_type"] == "community" else None)
    return {"id": e["id"], "device_id": e["device"], "event_number": e["event_number"], "event_name": e["event_name"],
            "event_type": e["event_type"], "audio_type": e["audio_type"], "media_type": e["media_type"],
            "scheduled_time": e["scheduled_time"], "days_of_week": e["days_of_week"], "is_active": e["is_active"],
            "audio_url": audio, "audio_file": url(e["audio_file"]), "video_url": url(e["video_file"]),
            "duration_seconds": e["duration_seconds"]}


def follow_of(user, community_id):
    return next((f for f in FOLLOWS.values() if f["user"] == user["id"] and f["community"] == community_id), None)


def community_json(c, user):
    follow = follow_of(user, c["id"])
    followers = c["followers"] + sum(1 for f in FOLLOWS.values() if f["community"] == c["id"] and f["is_approved"])
    return {"id": c["id"], "name": c["name"], "code": c["code"], "description": c["description"],
            "community_type": c["community_type"], "follower_count": followers, "is_followed": follow is not None,
            "is_approved": bool(follow and follow["is_approved"]), "logo": url(c["logo"])}


def follow_json(f, user):
    return {"id": f["id"], "community": community_json(COMMUNITIES[f["community"]], user),
            "is_approved": f["is_approved"], "created_at": iso(f["created_at"])}


def category_parts(cat_id):
    return [p for p in PARTS.values() if p["category"] == cat_id]


def category_json(cat):
    return {"id": cat["id"], "name": cat["name"], "part_count": len(category_parts(cat["id"]))}


def level_json(lvl):
    cats = [category_json(c) for c in CATEGORIES.values() if c["level"] == lvl["id"]]
    return {"id": lvl["id"], "name": lvl["name"], "category_count": len(cats),
            "part_count": sum(c["part_count"] for c in cats), "categories": cats}


def part_json(p):
    cat = CATEGORIES[p["category"]]
    lvl = LEVELS[cat["level"]]
    com = COMMUNITIES[lvl["community"]]
    return {"id": p["id"], "title": p["title"], "description": p["description"], "audio_file": url(p["audio_file"]),
            "video_file": url(p["video_file"]), "community_name": com["name"], "level_name": lvl["name"],
            "category_name": cat["name"], "display_name": f"{com['name']} › {lvl['name']} › {cat['name']} › {p['title']}",
            "audio_url": url(p["audio_file"])}


def money(tzs, currency):
    code = (currency or "TZS").upper()
    code = code if code in RATES else "TZS"
    rate, symbol = RATES[code]
    value = tzs * rate
    return (round(value, 2) if code in ("USD", "EUR", "GBP") else float(round(value))), code, symbol


def unit_price(p):
    return p["discounted_price"] if p["has_offer"] else p["price"]


def product_json(p, currency):
    price, code, symbol = money(p["price"], currency)
    return {"id": p["id"], "name": p["name"], "slug": p["slug"], "short_description": p["short_description"],
            "description": p["description"], "price": price, "discounted_price": money(unit_price(p), code)[0],
            "has_offer": p["has_offer"], "image": url(p["image"]), "features": p["features"],
            "stock_quantity": p["stock"], "warranty_period": p["warranty"], "is_featured": p["featured"],
            "currency": code, "currency_symbol": symbol}


def order_json(o, currency):
    total, code, symbol = money(o["total_tzs"], currency)
    return {"id": o["id"], "status": o["status"], "payment_status": o["payment_status"], "total_amount": total,
            "created_at": iso(o["created_at"]), "currency": code, "currency_symbol": symbol,
            "items": o["items"], "rating": o["rating"], "comment": o["comment"]}


def sub_of(user):
    return next(s for s in SUBS.values() if s["user"] == user["id"])


def subscription_json(s):
    t = now()
    in_trial = t < s["trial_ends_at"]
    days_left = max(0, math.ceil((s["trial_ends_at"] - t).total_seconds() / 86400))
    return {"id": s["id"], "period": s["period"], "preferred_period": s["preferred_period"],
            "amount_tzs": float(PERIODS[s["preferred_period"]][1]), "status": "trial" if in_trial else "expired",
            "is_trial": in_trial, "trial_ends_at": iso(s["trial_ends_at"]), "started_at": iso(s["started_at"]),
            "expires_at": iso(s["trial_ends_at"]), "trial_days_remaining": days_left}


def invoice_json(i):
    return {"id": i["id"], "invoice_number": i["invoice_number"], "period": i["period"], "amount_tzs": float(i["amount_tzs"]),
            "description": i["description"], "status": i["status"], "due_date": i["due_date"].isoformat(),
            "paid_at": None, "created_at": iso(i["created_at"])}


def user_invoices(user):
    return [i for i in INVOICES.values() if i["user"] == user["id"]]


def add_invoice(user, period, due, created):
    label, amount = PERIODS[period]
    inv = INVOICES.add(user=user["id"], invoice_number="", period=period, amount_tzs=amount,
                       description=f"Baby IREN subscription ({label})", status="unpaid", due_date=due, created_at=created)
    inv["invoice_number"] = f"INV-{created.year}-{inv['id']:04d}"
    return inv


# ---------- routing ----------

ROUTES = []


def route(method, pattern, auth=True):
    def register(fn):
        ROUTES.append((method, re.compile(f"^/api/{pattern}$"), fn, auth))
        return fn
    return register


def ok(message, **extra):
    return {"success": True, "message": message, **extra}


def make_session(user):
    token, refresh = secrets.token_hex(20), secrets.token_hex(20)
    TOKENS[token], REFRESH[refresh] = user["id"], user["id"]
    return {"token": token, "refresh": refresh, "user": user_json(user)}


def create_account(first, last, email, password, phone, country_code="+255", address="", joined=None):
    joined = joined or now()
    user = USERS.add(email=email, password=password, first_name=first, last_name=last, phone_number=phone,
                     country_code=country_code, address=address, picture=None, created_at=joined)
    trial_end = joined + timedelta(days=TRIAL_DAYS)
    SUBS.add(user=user["id"], period="monthly", preferred_period="monthly", started_at=joined, trial_ends_at=trial_end)
    add_invoice(user, "monthly", trial_end.date(), joined)
    return user


def find_user_by_email(email):
    return next((u for u in USERS.values() if u["email"].lower() == email.strip().lower()), None)


def phone_taken(phone, except_id=None):
    phone = phone.strip()
    return any(phone in (u["phone_number"], u["country_code"] + u["phone_number"])
               for u in USERS.values() if u["id"] != except_id)


# Authentication and password reset

@route("POST", "signup/", auth=False)
def signup(req):
    d = req.data
    errors = {}
    for key in ("first_name", "email", "password", "phone_number"):
        if not str(d.get(key) or "").strip():
            errors[key] = [f"{key.replace('_', ' ').capitalize()} is required."]
    email, phone = str(d.get("email") or "").strip(), str(d.get("phone_number") or "").strip()
    if email and not EMAIL_RE.match(email):
        errors["email"] = ["Enter a valid email address."]
    elif email and find_user_by_email(email):
        errors["email"] = ["An account with this email already exists."]
    if phone and phone_taken(phone):
        errors["phone_number"] = ["An account with this phone number already exists."]
    if d.get("password") and len(str(d["password"])) < 6:
        errors["password"] = ["Password must be at least 6 characters."]
    elif d.get("password") != d.get("confirm_password"):
        errors["confirm_password"] = ["Passwords do not match."]
    if errors:
        raise ApiError(400, next(iter(errors.values()))[0], errors=errors)
    user = create_account(str(d["first_name"]).strip(), str(d.get("last_name") or "").strip(), email,
                          str(d["password"]), phone, str(d.get("country_code") or "+255"), str(d.get("address") or ""))
    say(f"SIGNUP {email} (trial of {TRIAL_DAYS} days)")
    return 201, ok("Account created. Your free trial has started.", **make_session(user))


@route("POST", "login/", auth=False)
def login(req):
    email, password = need(req.data, "email", "password")
    user = find_user_by_email(email)
    if not user or user["password"] != password:
        raise ApiError(400, error="Invalid email or password")
    return ok("Login successful", **make_session(user))


@route("GET", "check-email/", auth=False)
def check_email(req):
    email = req.query.get("email", "").strip()
    return {"available": bool(email) and find_user_by_email(email) is None}


@route("GET", "check-phone/", auth=False)
def check_phone(req):
    phone = req.query.get("phone", "").strip()
    return {"available": bool(phone) and not phone_taken(phone)}


@route("POST", "forgot-password/", auth=False)
def forgot_password(req):
    user = find_user_by_email(need(req.data, "email"))
    if not user:
        raise ApiError(404, "No account uses that email address")
    code = f"{secrets.randbelow(10 ** 6):06d}"
    RESETS[code] = (user["id"], now() + timedelta(minutes=15))
    say(f"MAIL to {user['email']}: your Baby IREN reset code is {code}")
    return ok(f"A reset code was sent to {user['email']}")


@route("POST", "forgot-password/verify/", auth=False)
def verify_otp(req):
    code = str(req.data.get("otp_code") or "").strip()
    pending = RESETS.get(code)
    if not pending or pending[1] < now():
        raise ApiError(400, error="Invalid or expired code")
    del RESETS[code]
    VERIFIED_RESET["user"] = pending[0]
    return ok("Code verified. Choose a new password.")


@route("POST", "forgot-password/reset/", auth=False)
def reset_password(req):
    p1, p2 = need(req.data, "password1", "password2")
    user = USERS.get(VERIFIED_RESET["user"])
    if not user:
        raise ApiError(400, "Verify your reset code first")
    if p1 != p2:
        raise ApiError(400, "Passwords do not match")
    if len(p1) < 6:
        raise ApiError(400, "Password must be at least 6 characters")
    user["password"], VERIFIED_RESET["user"] = p1, None
    return ok("Password reset. You can log in now.")


# Profile

@route("GET", "profile/")
def get_profile(req):
    return parent_json(req.user)


@route("POST", "profile/")
def post_profile(req):
    d, user = req.data, req.user
    action = d.get("action")
    if action == "update_info":
        first, email, phone = need(d, "first_name", "email", "phone")
        if not EMAIL_RE.match(email):
            raise ApiError(400, "Enter a valid email address")
        other = find_user_by_email(email)
        if other and other["id"] != user["id"]:
            raise ApiError(400, "Another account uses this email")
        if phone_taken(phone, except_id=user["id"]):
            raise ApiError(400, "Another account uses this phone number")
        user.update(first_name=first, last_name=str(d.get("last_name") or "").strip(), email=email,
                    phone_number=phone, address=str(d.get("address") or "").strip())
        return ok("Profile updated")
    if action == "change_password":
        current, new, confirm = need(d, "current_password", "new_password", "confirm_password")
        if current != user["password"]:
            raise ApiError(400, "Current password is incorrect")
        if new != confirm:
            raise ApiError(400, "New passwords do not match")
        if len(new) < 6:
            raise ApiError(400, "Password must be at least 6 characters")
        user["password"] = new
        return ok("Password changed")
    raise ApiError(400, "Unknown action")


@route("POST", "profile/picture/")
def profile_picture(req):
    field = "profile_picture" if "profile_picture" in req.files else next(iter(req.files), None)
    path = save_upload(req, field) if field else None
    if not path:
        raise ApiError(400, "No picture received")
    req.user["picture"] = path
    return ok("Profile picture updated", profile_picture=url(path))


# Children

def child_fields(d):
    name, birth = need(d, "name", "birth_date")
    return {"name": name, "birth_date": birth, "gender": d.get("gender") or None}


@route("GET", "children/")
def children(req):
    return [child_json(c) for c in CHILDREN.values() if c["user"] == req.user["id"]]


@route("GET", r"child/(\d+)/")
def get_child(req, cid):
    return child_json(own(CHILDREN, cid, req.user, "Child"))


@route("POST", "add-child/")
def add_child(req):
    child = CHILDREN.add(user=req.user["id"], created_at=now(), **child_fields(req.data))
    return ok(f"{child['name']} was added", id=child["id"])


@route("POST", r"child/(\d+)/edit/")
def edit_child(req, cid):
    own(CHILDREN, cid, req.user, "Child").update(child_fields(req.data))
    return ok("Child updated")


@route("POST", r"child/(\d+)/delete/")
def delete_child(req, cid):
    child = own(CHILDREN, cid, req.user, "Child")
    del CHILDREN[child["id"]]
    for d in DEVICES.values():
        if d["child_id"] == child["id"]:
            d["child_id"] = None
    return ok(f"{child['name']} was removed")


# Devices

def device_fields(req, device=None):
    d = req.data
    device_id = str(d.get("device_id") or "").strip().upper()
    if not DEVICE_ID_RE.match(device_id):
        raise ApiError(400, "Device ID must look like IREN-XXXX-XXXX-XXXX", errors={"device_id": ["Invalid device ID."]})
    if any(x["device_id"] == device_id for x in DEVICES.values() if x is not device):
        raise ApiError(400, "This device ID is already registered", errors={"device_id": ["Already registered."]})
    child_id = d.get("child_id")
    if child_id not in (None, ""):
        child_id = own(CHILDREN, as_int(child_id, "child_id"), req.user, "Child")["id"]
    return {"device_id": device_id, "device_name": str(d.get("device_name") or "").strip() or "Baby IREN",
            "child_id": child_id or None}


@route("GET", "devices/")
def devices(req):
    return [device_json(d) for d in DEVICES.values() if d["user"] == req.user["id"]]


@route("GET", r"device/(\d+)/")
def get_device(req, did):
    return device_json(own(DEVICES, did, req.user, "Device"))


@route("POST", "add-device/")
def add_device(req):
    device = DEVICES.add(user=req.user["id"], is_active=True, created_at=now(), **device_fields(req))
    return ok(f"{device['device_name']} was added", id=device["id"])


@route("POST", r"device/(\d+)/edit/")
def edit_device(req, did):
    device = own(DEVICES, did, req.user, "Device")
    device.update(device_fields(req, device))
    return ok("Device updated")


def drop_pin(pin):
    del PINS[pin["id"]]
    for a in [a for a in CONTENTS.values() if a["pin"] == pin["id"]]:
        del CONTENTS[a["id"]]
    ATTACHMENTS.difference_update({x for x in ATTACHMENTS if x[1:] == ("pin", pin["id"])})


def drop_event(event):
    del EVENTS[event["id"]]
    ATTACHMENTS.difference_update({x for x in ATTACHMENTS if x[1:] == ("event", event["id"])})


@route("POST", r"device/(\d+)/delete/")
def delete_device(req, did):
    device = own(DEVICES, did, req.user, "Device")
    for pin in [p for p in PINS.values() if p["device"] == device["id"]]:
        drop_pin(pin)
    for event in [e for e in EVENTS.values() if e["device"] == device["id"]]:
        drop_event(event)
    del DEVICES[device["id"]]
    return ok(f"{device['device_name']} was removed")


@route("POST", r"device/(\d+)/unassign/")
def unassign_device(req, did):
    own(DEVICES, did, req.user, "Device")["child_id"] = None
    return ok("Device unassigned")


# Device customization: pins and their content

@route("GET", r"device/(\d+)/customize/")
def customization(req, did):
    device = own(DEVICES, did, req.user, "Device")
    pins = sorted((p for p in PINS.values() if p["device"] == device["id"]), key=lambda p: p["pin_number"])
    events = sorted((e for e in EVENTS.values() if e["device"] == device["id"]), key=lambda e: e["scheduled_time"])
    return {"device": device_json(device), "device_type": "standard",
            "pin_assignments": [pin_json(p) for p in pins], "scheduled_events": [event_json(e) for e in events]}


@route("POST", r"device/(\d+)/customize/")
def add_pin(req, did):
    device = own(DEVICES, did, req.user, "Device")
    if req.data.get("action", "add_pin") != "add_pin":
        raise ApiError(400, "Unknown action")
    number = as_int(need(req.data, "pin_number"), "pin_number")
    name = need(req.data, "pin_name")
    if number < 1:
        raise ApiError(400, "Pin number must be 1 or more")
    if any(p["device"] == device["id"] and p["pin_number"] == number for p in PINS.values()):
        raise ApiError(400, f"Pin {number} is already assigned on this device")
    pin = PINS.add(device=device["id"], pin_number=number, pin_name=name,
                   description=req.data.get("description") or None, created_at=now())
    return ok(f"Pin {number} added", id=pin["id"])


@route("POST", r"pin/(\d+)/add-audio/")
def add_audio(req, pid):
    pin = own(PINS, pid, req.user, "Pin")
    d = req.data
    title = need(d, "title")
    content_type = d.get("content_type") or "uploaded"
    youtube = str(d.get("youtube_url") or "").strip() or None
    audio, video = save_upload(req, "audio_file"), save_upload(req, "video_file")
    if not (audio or video or youtube or content_type == "community"):
        raise ApiError(400, "Choose a file, a YouTube link or community content")
    content = CONTENTS.add(pin=pin["id"], title=title, media_type=d.get("media_type") or "audio",
                           content_source=d.get("content_source") or "file", content_type=content_type,
                           youtube_url=youtube, audio_file=audio, video_file=video, created_at=now(),
                           duration_seconds=as_int(d.get("duration_seconds") or 30, "duration_seconds"))
    return ok(f"'{title}' added to {pin['pin_name']}", id=content["id"])


# Scheduled events

def event_fields(req):
    d = req.data
    name, time = need(d, "event_name", "scheduled_time")
    if not TIME_RE.match(time):
        raise ApiError(400, "Enter the time as HH:MM (e.g. 20:30)")
    days = sorted({as_int(x, "days_of_week") for x in str(d.get("days_of_week_hidden") or "").split(",") if x.strip()})
    if not days or not all(1 <= x <= 7 for x in days):
        raise ApiError(400, "Pick at least one day of the week")
    fields = {"event_name": name, "scheduled_time": time, "days_of_week": ",".join(map(str, days)),
              "event_type": d.get("event_type") or "story", "audio_type": d.get("audio_type") or "uploaded",
              "media_type": d.get("media_type") or "audio"}
    for key in ("audio_file", "video_file"):
        path = save_upload(req, key)
        if path:
            fields[key] = path
    return fields


def device_event(req, did, eid):
    device = own(DEVICES, did, req.user, "Device")
    event = EVENTS.get(as_int(eid, "event_id"))
    if not event or event["device"] != device["id"]:
        raise ApiError(404, "Event not found")
    return device, event


@route("POST", r"device/(\d+)/event/create/")
def create_event(req, did):
    device = own(DEVICES, did, req.user, "Device")
    number = max((e["event_number"] for e in EVENTS.values() if e["device"] == device["id"]), default=0) + 1
    fields = {"audio_file": None, "video_file": None, **event_fields(req)}
    event = EVENTS.add(device=device["id"], event_number=number, is_active=True, duration_seconds=60, **fields)
    return ok(f"Event '{event['event_name']}' scheduled at {event['scheduled_time']}", id=event["id"])


@route("POST", r"device/(\d+)/event/(\d+)/edit/")
def edit_event(req, did, eid):
    _, event = device_event(req, did, eid)
    event.update(event_fields(req))
    return ok("Event updated")


@route("POST", r"device/(\d+)/delete-event/")
def delete_event(req, did):
    _, event = device_event(req, did, req.data.get("event_id"))
    drop_event(event)
    return ok("Event deleted")


@route("POST", r"device/(\d+)/toggle-event-status/")
def toggle_event(req, did):
    _, event = device_event(req, did, req.data.get("event_id"))
    event["is_active"] = not event["is_active"]
    return ok(f"Event {'enabled' if event['is_active'] else 'disabled'}", is_active=event["is_active"])


@route("POST", r"device/(\d+)/event/(\d+)/run/")
def run_event(req, did, eid):
    device, event = device_event(req, did, eid)
    at = now()
    RUNS.append({"device": device["id"], "event": event["id"], "user": req.user["id"], "at": at})
    INTERACTIONS.add(user=req.user["id"], pin_name=f"Event #{event['event_number']}", audio_title=event["event_name"],
                     interaction_time=at, duration_played=event["duration_seconds"])
    say(f"RUN device {device['device_id']} event #{event['event_number']} '{event['event_name']}' "
        f"(recorded; the device is offline)")
    return ok(f"Run request for '{event['event_name']}' recorded for {device['device_name']}")


# Dashboard, subscription and billing

def overdue_invoice(user):
    today = now().date()
    late = sorted((i for i in user_invoices(user) if i["status"] == "unpaid" and i["due_date"] < today),
                  key=lambda i: i["due_date"])
    return late[0] if late else None


@route("GET", "dashboard/")
def dashboard(req):
    user = req.user
    late = overdue_invoice(user)
    recent = sorted((i for i in INTERACTIONS.values() if i["user"] == user["id"]), key=lambda i: -i["id"])[:10]
    return {"parent": parent_json(user), "children": children(req), "devices": devices(req),
            "recent_interactions": [{"id": i["id"], "pin_name": i["pin_name"], "audio_title": i["audio_title"],
                                     "interaction_time": iso(i["interaction_time"]),
                                     "duration_played": i["duration_played"]} for i in recent],
            "subscription": subscription_json(sub_of(user)), "is_overdue": late is not None,
            "overdue_invoice": {"id": str(late["id"]), "invoice_number": late["invoice_number"],
                                "amount_tzs": float(late["amount_tzs"]),
                                "days_overdue": (now().date() - late["due_date"]).days} if late else None}


@route("GET", "subscriptions/")
def subscriptions(req):
    invoices = sorted(user_invoices(req.user), key=lambda i: -i["id"])
    return {"parent": parent_json(req.user), "subscription": subscription_json(sub_of(req.user)),
            "unpaid_invoices": [invoice_json(i) for i in invoices if i["status"] != "paid"],
            "paid_invoices": [invoice_json(i) for i in invoices if i["status"] == "paid"]}


@route("POST", "subscriptions/")
def set_preferred_period(req):
    period = need(req.data, "preferred_period")
    if period not in PERIODS:
        raise ApiError(400, f"Unknown billing period '{period}'. Use one of: {', '.join(PERIODS)}")
    sub = sub_of(req.user)
    sub["preferred_period"] = sub["period"] = period
    open_invoices = [i for i in user_invoices(req.user) if i["status"] == "unpaid"]
    if open_invoices:
        label, amount = PERIODS[period]
        open_invoices[-1].update(period=period, amount_tzs=amount, description=f"Baby IREN subscription ({label})")
    return ok(f"Billing period set to {PERIODS[period][0]}")


def payment_link(kind, row, amount_tzs, user):
    ref = f"PAY-{secrets.token_hex(5).upper()}"
    label = row["invoice_number"] if kind == "invoice" else f"Order #{row['id']}"
    PAYMENTS[ref] = {"label": label, "amount_tzs": amount_tzs, "email": user["email"], "created_at": now()}
    link = url(f"/pay/{ref}/")
    say(f"BILLING {ref}: {label}, TZS {amount_tzs:,.0f} for {user['email']} (stand-in; stays unpaid)")
    return {"success": True, "checkout_url": link, "payment_link_url": link, "reference": ref,
            "message": f"Complete the payment for {label} on the checkout page"}


@route("POST", "pay/invoice/")
def pay(req):
    d = req.data
    if d.get("invoice_id") is not None:
        inv = own(INVOICES, as_int(d["invoice_id"], "invoice_id"), req.user, "Invoice")
        if inv["status"] == "paid":
            raise ApiError(400, "This invoice is already paid")
        return payment_link("invoice", inv, inv["amount_tzs"], req.user)
    if d.get("order_id") is not None:
        order = own(ORDERS, as_int(d["order_id"], "order_id"), req.user, "Order")
        if order["payment_status"] == "paid":
            raise ApiError(400, "This order is already paid")
        return payment_link("order", order, order["total_tzs"], req.user)
    raise ApiError(400, "invoice_id or order_id is required")


# Communities

def can_see(user, com):
    follow = follow_of(user, com["id"])
    return com["community_type"] == "public" or bool(follow and follow["is_approved"])


def community_for(req, cid, need_access=True):
    com = COMMUNITIES.get(int(cid))
    if not com:
        raise ApiError(404, "Community not found")
    if need_access and not can_see(req.user, com):
        raise ApiError(403, f"{com['name']} is private: its content opens once your follow request is approved")
    return com


@route("GET", "community/discover/")
def discover(req):
    search, kind = req.query.get("search", "").strip().lower(), req.query.get("type", "").strip().lower()
    page = max(1, as_int(req.query.get("page") or 1, "page"))
    found = [c for c in COMMUNITIES.values()
             if (not search or search in f"{c['name']} {c['code']} {c['description']}".lower())
             and (not kind or kind == "all" or c["community_type"] == kind)]
    return [community_json(c, req.user) for c in found[(page - 1) * 10:page * 10]]


@route("GET", "community/browse/")
def browse(req):
    return [community_json(COMMUNITIES[f["community"]], req.user)
            for f in FOLLOWS.values() if f["user"] == req.user["id"] and f["is_approved"]]


@route("GET", "community/my-communities/")
def my_communities(req):
    mine = [f for f in FOLLOWS.values() if f["user"] == req.user["id"]]
    return {"approved_communities": [follow_json(f, req.user) for f in mine if f["is_approved"]],
            "pending_communities": [follow_json(f, req.user) for f in mine if not f["is_approved"]]}


@route("GET", r"community/follow/(\d+)/")
def follow(req, cid):
    com = community_for(req, cid, need_access=False)
    existing = follow_of(req.user, com["id"])
    if existing:
        return ok(f"You already follow {com['name']}" if existing["is_approved"]
                  else f"Your request to join {com['name']} is waiting for approval")
    public = com["community_type"] == "public"
    FOLLOWS.add(user=req.user["id"], community=com["id"], is_approved=public, created_at=now())
    return ok(f"You now follow {com['name']}" if public
              else f"Request sent: {com['name']} is private and must approve you first")


@route("GET", r"community/unfollow/(\d+)/")
def unfollow(req, cid):
    com = community_for(req, cid, need_access=False)
    existing = follow_of(req.user, com["id"])
    if not existing:
        raise ApiError(400, f"You do not follow {com['name']}")
    del FOLLOWS[existing["id"]]
    return ok(f"You left {com['name']}" if existing["is_approved"] else f"Request to join {com['name']} cancelled")


@route("GET", r"community/detail/(\d+)/")
def community_detail(req, cid):
    com = community_for(req, cid)
    return {"community": community_json(com, req.user),
            "levels": [level_json(lvl) for lvl in LEVELS.values() if lvl["community"] == com["id"]]}


@route("GET", r"community/(\d+)/level/(\d+)/")
def level_detail(req, cid, lid):
    com = community_for(req, cid)
    lvl = LEVELS.get(int(lid))
    if not lvl or lvl["community"] != com["id"]:
        raise ApiError(404, "Level not found")
    data = level_json(lvl)
    return {"community": community_json(com, req.user), "level": data, "categories": data["categories"]}


@route("GET", r"community/category/(\d+)/content/")
def category_content(req, cat_id):
    cat = CATEGORIES.get(int(cat_id))
    if not cat:
        raise ApiError(404, "Category not found")
    com = community_for(req, LEVELS[cat["level"]]["community"])
    return {"category": category_json(cat), "community": community_json(com, req.user),
            "parts": [part_json(p) for p in category_parts(cat["id"])]}


def community_of_part(part):
    return COMMUNITIES[LEVELS[CATEGORIES[part["category"]]["level"]]["community"]]


@route("GET", "community/content/")
def community_content(req):
    approved = {f["community"] for f in FOLLOWS.values() if f["user"] == req.user["id"] and f["is_approved"]}
    parts = [part_json(p) for p in PARTS.values() if community_of_part(p)["id"] in approved]
    return {"parts": parts, "total": len(parts)}


def query_part(req, kind):
    """The part whose attach dialog lists [kind]; an attach-batch then replaces only that type."""
    part_id = as_int(req.query["part_id"], "part_id") if req.query.get("part_id") else None
    LISTED[(req.user["id"], part_id)] = kind
    return part_id


@route("GET", "community/pins/")
def community_pins(req):
    part_id, pins = query_part(req, "pin"), []
    for p in PINS.values():
        device = DEVICES[p["device"]]
        if device["user"] == req.user["id"]:
            child = CHILDREN.get(device["child_id"])
            pins.append({"id": p["id"], "title": p["pin_name"], "pin_number": p["pin_number"],
                         "device_name": device["device_name"], "child_name": child["name"] if child else None,
                         "attached_to_current_part": (part_id, "pin", p["id"]) in ATTACHMENTS})
    return {"pins": pins}


@route("GET", "community/events/")
def community_events(req):
    part_id = query_part(req, "event")
    return {"events": [{"id": e["id"], "event_name": e["event_name"], "scheduled_time": e["scheduled_time"],
                        "attached_to_current_part": (part_id, "event", e["id"]) in ATTACHMENTS}
                       for e in EVENTS.values() if DEVICES[e["device"]]["user"] == req.user["id"]]}


@route("POST", "community/attach-batch/")
def attach_batch(req):
    part_id = as_int(req.data.get("part_id"), "part_id")
    part = PARTS.get(part_id)
    if not part or not can_see(req.user, community_of_part(part)):
        raise ApiError(404, "Part not found")
    items = req.data.get("attachments")
    if not isinstance(items, list):
        raise ApiError(400, "attachments must be a list")
    chosen = set()
    for item in items:
        kind = item.get("type") if isinstance(item, dict) else None
        if kind not in ("pin", "event"):
            raise ApiError(400, "Each attachment needs type 'pin' or 'event' and an id")
        row = own(ATTACHABLE[kind], as_int(item.get("id"), "id"), req.user, kind.capitalize())
        chosen.add((part_id, kind, row["id"]))
    kinds = {x[1] for x in chosen} or {LISTED.get((req.user["id"], part_id))}
    mine = {x for x in ATTACHMENTS
            if x[0] == part_id and x[1] in kinds and owner_of(ATTACHABLE[x[1]], ATTACHABLE[x[1]][x[2]]) == req.user["id"]}
    ATTACHMENTS.difference_update(mine)
    ATTACHMENTS.update(chosen)
    return ok(f"Part attached to {len(chosen)} item(s)" if chosen else "Attachments cleared")


# Store

@route("GET", "store/products/")
def products(req):
    return [product_json(p, req.query.get("currency")) for p in PRODUCTS.values()]


@route("GET", r"store/product/(\d+)/")
def product_detail(req, pid):
    product = PRODUCTS.get(int(pid))
    if not product:
        raise ApiError(404, "Product not found")
    return product_json(product, req.query.get("currency"))


def cart_of(user):
    return [i for i in CART_ITEMS.values() if i["user"] == user["id"]]


@route("GET", "store/cart/")
def get_cart(req):
    currency, items = req.query.get("currency"), []
    for i in cart_of(req.user):
        p = PRODUCTS[i["product"]]
        price, code, _ = money(unit_price(p), currency)
        items.append({"id": i["id"], "product_id": p["id"], "name": p["name"], "quantity": i["quantity"],
                      "price": price, "total": money(unit_price(p) * i["quantity"], code)[0], "image": url(p["image"])})
    total_tzs = sum(unit_price(PRODUCTS[i["product"]]) * i["quantity"] for i in cart_of(req.user))
    total, code, _ = money(total_tzs, currency)
    return {"items": items, "total": total, "item_count": sum(i["quantity"] for i in items), "currency": code}


@route("POST", "store/cart/")
def update_cart(req):
    d, user = req.data, req.user
    action = d.get("action")
    item = None
    if d.get("item_id") is not None:
        item = own(CART_ITEMS, as_int(d["item_id"], "item_id"), user, "Cart item")
    elif d.get("product_id") is not None:
        pid = as_int(d["product_id"], "product_id")
        item = next((i for i in cart_of(user) if i["product"] == pid), None)
    if action == "add":
        product = PRODUCTS.get(as_int(d.get("product_id"), "product_id"))
        if not product:
            raise ApiError(404, "Product not found")
        quantity = (item["quantity"] if item else 0) + max(1, as_int(d.get("quantity") or 1, "quantity"))
        if product["stock"] <= 0:
            raise ApiError(400, f"{product['name']} is out of stock")
        if quantity > product["stock"]:
            raise ApiError(400, f"Only {product['stock']} of {product['name']} in stock")
        if item:
            item["quantity"] = quantity
        else:
            CART_ITEMS.add(user=user["id"], product=product["id"], quantity=quantity)
        return ok(f"{product['name']} added to cart")
    if action not in ("update", "remove"):
        raise ApiError(400, "Unknown cart action")
    if not item:
        raise ApiError(404, "That product is not in your cart")
    product = PRODUCTS[item["product"]]
    quantity = as_int(d.get("quantity"), "quantity") if action == "update" else 0
    if quantity <= 0:
        del CART_ITEMS[item["id"]]
        return ok(f"{product['name']} removed from cart")
    if quantity > product["stock"]:
        raise ApiError(400, f"Only {product['stock']} of {product['name']} in stock")
    item["quantity"] = quantity
    return ok("Cart updated")


@route("POST", "store/checkout/")
def checkout(req):
    items = cart_of(req.user)
    if not items:
        raise ApiError(400, "Your cart is empty")
    lines = [{"product_id": i["product"], "name": PRODUCTS[i["product"]]["name"], "quantity": i["quantity"],
              "price_tzs": unit_price(PRODUCTS[i["product"]])} for i in items]
    order = ORDERS.add(user=req.user["id"], items=lines, total_tzs=sum(x["price_tzs"] * x["quantity"] for x in lines),
                       status="pending", payment_status="unpaid", created_at=now(), rating=None, comment=None)
    for i in items:
        del CART_ITEMS[i["id"]]
    answer = payment_link("order", order, order["total_tzs"], req.user)
    answer["message"] = f"Order #{order['id']} placed. Complete the payment on the checkout page."
    return answer


@route("GET", "store/orders/")
def orders(req):
    return [order_json(o, req.query.get("currency"))
            for o in sorted(ORDERS.values(), key=lambda o: -o["id"]) if o["user"] == req.user["id"]]


@route("POST", r"store/order/(\d+)/delete/")
def delete_order(req, oid):
    order = own(ORDERS, oid, req.user, "Order")
    del ORDERS[order["id"]]
    return ok(f"Order #{order['id']} deleted")


@route("POST", r"store/order/(\d+)/feedback/")
def feedback(req, oid):
    order = own(ORDERS, oid, req.user, "Order")
    rating = as_int(req.data.get("rating"), "rating")
    if not 1 <= rating <= 5:
        raise ApiError(400, "Rating must be between 1 and 5")
    order.update(rating=rating, comment=str(req.data.get("comment") or "").strip())
    return ok("Thank you for your feedback")


# ---------- HTTP ----------

def parse_multipart(body, ctype):
    """Form fields as strings and files as (filename, content type, bytes), by part name."""
    match = re.search(r'boundary="?([^";]+)"?', ctype)
    if not match:
        raise ApiError(400, "Multipart body without boundary")
    fields, files = {}, {}
    for chunk in body.split(b"--" + match.group(1).encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, data = chunk.lstrip(b"\r\n").partition(b"\r\n\r\n")
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name = re.search(r'\bname="([^"]*)"', head)
        filename = re.search(r'\bfilename="([^"]*)"', head)
        part_type = re.search(r"(?im)^content-type:\s*([^\r\n;]+)", head)
        if not name:
            continue
        if filename:
            files[name.group(1)] = (filename.group(1), part_type.group(1).strip() if part_type else None, data)
        else:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files


PAY_PAGE = """<!doctype html><html><head><meta charset="utf-8"><title>Baby IREN billing stand-in</title></head>
<body style="font-family:sans-serif;max-width:36em;margin:3em auto">
<h1>Baby IREN billing stand-in</h1>
<p>This is the local stand-in for the billing service. <b>No payment is taken here.</b></p>
<p>Reference: {ref}<br>For: {label}<br>Amount: TZS {amount:,.0f}<br>Account: {email}</p>
<p>The invoice or order stays unpaid. You can close this page and return to the app.</p>
</body></html>"""


class Handler(BaseHTTPRequestHandler):
    server_version = "BabyIrenStandIn/1.0"

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def log_request(self, code="-", size="-"):
        say(f"{self.command} {self.path} -> {code}")

    def log_message(self, fmt, *args):
        say(fmt % args)

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def dispatch(self, method):
        REQ.host = self.headers.get("Host") or "%s:%s" % self.server.server_address[:2]
        path = urlsplit(self.path).path
        body = self.read_body()
        if method == "GET" and path.startswith("/media/") and path[7:] in MEDIA:
            data, ctype = MEDIA[path[7:]]
            return self.send(200, data, ctype)
        pay_match = re.match(r"^/pay/([A-Z0-9-]+)/?$", path)
        if method == "GET" and pay_match and pay_match.group(1) in PAYMENTS:
            p = PAYMENTS[pay_match.group(1)]
            page = PAY_PAGE.format(ref=pay_match.group(1), label=p["label"], amount=p["amount_tzs"], email=p["email"])
            return self.send(200, page.encode(), "text/html; charset=utf-8")
        try:
            status, answer = self.call(method, path, body)
        except ApiError as e:
            status, answer = e.status, e.body
        except Exception:
            traceback.print_exc()
            status, answer = 500, {"success": False, "message": "Internal error in the API stand-in"}
        self.send(status, json.dumps(answer).encode(), "application/json")

    def call(self, method, path, body):
        hits = [(m, rx.match(path), fn, auth) for m, rx, fn, auth in ROUTES]
        hits = [h for h in hits if h[1]]
        if not hits:
            raise ApiError(404, f"Not found: {path}")
        hit = next((h for h in hits if h[0] == method), None)
        if not hit:
            raise ApiError(405, f"{method} is not allowed on {path}")
        _, match, fn, auth = hit
        with LOCK:
            user = None
            if auth:
                header = self.headers.get("Authorization", "")
                if not header.startswith("Bearer "):
                    raise ApiError(401, "Authentication credentials were not provided")
                user = USERS.get(TOKENS.get(header[7:].strip()))
                if not user:
                    raise ApiError(401, "Invalid or expired token")
            ctype = self.headers.get("Content-Type", "")
            files = {}
            if ctype.startswith("multipart/form-data"):
                data, files = parse_multipart(body, ctype)
            else:
                try:
                    data = json.loads(body) if body.strip() else {}
                except ValueError:
                    raise ApiError(400, "Body is not valid JSON")
                if not isinstance(data, dict):
                    raise ApiError(400, "Body must be a JSON object")
            query = {k: v[0] for k, v in parse_qs(urlsplit(self.path).query).items()}
            result = fn(SimpleNamespace(data=data, files=files, query=query, user=user), *match.groups())
        return result if isinstance(result, tuple) else (200, result)


# ---------- seed ----------

SEED_COMMUNITIES = [
    ("Bedtime Stories", "BED-01", "public", "Calm stories for the end of the day.", 128, {
        "Toddlers (1-3)": {"Classic Tales": ["The Little Star", "Sleepy Bunny"],
                           "Animal Friends": ["Tembo the Elephant", "The Night Owl"]},
        "Preschool (3-5)": {"Adventures": ["The Brave Little Boat", "Climbing Kilimanjaro"]}}),
    ("Nyimbo za Watoto", "NYW-02", "public", "Swahili songs and rhymes for little ones.", 86, {
        "Beginner": {"Counting Songs": ["Moja, Mbili, Tatu", "Ten Little Fingers"],
                     "Greetings": ["Habari ya Asubuhi", "Lala Salama"]}}),
    ("Montessori Parents Circle", "MPC-03", "private", "Routines and calm activities shared by parents.", 41, {
        "Daily Life": {"Morning Routine": ["Wake Up Song", "Brushing Teeth"], "Tidy-up Time": ["Toys Go Home"]}}),
    ("Early Learning Academy", "ELA-04", "private", "Letters, numbers and shapes, one step at a time.", 23, {
        "Level 1": {"Letters": ["A is for Apple", "B is for Ball"], "Numbers": ["Counting to Five"]},
        "Level 2": {"Shapes": ["Circles and Squares"]}}),
    ("Sing-Along Club", "SAC-05", "public", "Songs to sing together.", 12, {}),
    ("Kids Science Corner", "SCI-06", "public", "Small experiments for curious minds.", 9, {}),
    ("Picture Book Friends", "PBF-07", "public", "Read-along picture books.", 15, {}),
    ("Playtime Songs", "PLY-08", "public", "Songs for active play.", 7, {}),
]

SEED_PRODUCTS = [
    ("Baby IREN Smart Speaker", 185000, 159000, 25, True, "1 year",
     "The story and lullaby speaker with eight touch pins.",
     ["Eight programmable touch pins", "Scheduled stories and songs", "Night-time volume limit"], (124, 58, 237)),
    ("IREN Night Light Add-on", 45000, None, 40, False, "6 months", "A soft light that follows bedtime events.",
     ["Warm and cool light", "Clips onto the speaker"], (250, 204, 21)),
    ("Soft Silicone Case", 18000, 15000, 60, False, "3 months", "A drop-proof case in child-safe silicone.",
     ["Food-grade silicone", "Washable"], (45, 212, 191)),
    ("USB-C Charging Dock", 32000, None, 0, False, "1 year", "Charges the speaker while it stands upright.",
     ["USB-C input", "Non-slip base"], (107, 114, 128)),
    ("Story Card Pack (20 cards)", 25000, None, 100, True, "", "Picture cards that match community stories.",
     ["20 illustrated cards", "Swahili and English"], (244, 114, 182)),
    ("Wall Mount Kit", 12000, 9500, 35, False, "6 months", "Mount the speaker out of small hands' reach.",
     ["Screws and anchors included"], (96, 165, 250)),
]


def seed():
    for name, code, kind, description, followers, levels in SEED_COMMUNITIES:
        com = COMMUNITIES.add(name=name, code=code, community_type=kind, description=description,
                              followers=followers, logo=None)
        com["logo"] = store_media(png((20 + 50 * (com["id"] % 5), 120, 200)), f"community-{com['id']}.png")
        for level_name, categories in levels.items():
            lvl = LEVELS.add(community=com["id"], name=level_name)
            for cat_name, titles in categories.items():
                cat = CATEGORIES.add(level=lvl["id"], name=cat_name)
                for title in titles:
                    part = PARTS.add(category=cat["id"], title=title, description=f"{title}, from {cat_name}.",
                                     audio_file=None, video_file=None)
                    part["audio_file"] = store_media(wav_tone(220 + 30 * part["id"], 0.6), f"part-{part['id']}.wav", "audio/wav")
    for name, price, offer, stock, featured, warranty, short, features, colour in SEED_PRODUCTS:
        product = PRODUCTS.add(name=name, slug=re.sub(r"[^a-z0-9]+", "-", name.lower()).strip("-"),
                               short_description=short, description=f"{short} {' '.join(f + '.' for f in features)}",
                               price=price, discounted_price=offer or price, has_offer=offer is not None,
                               stock=stock, featured=featured, warranty=warranty, features=features, image=None)
        product["image"] = store_media(png(colour), f"product-{product['id']}.png")

    joined = now() - timedelta(days=20)
    demo = create_account("Amina", "Juma", DEMO_EMAIL, DEMO_PASSWORD, "712345678", "+255", "Mikocheni, Dar es Salaam", joined)
    child = CHILDREN.add(user=demo["id"], name="Neema", birth_date=(date.today() - timedelta(days=3 * 365 + 40)).isoformat(),
                         gender="female", created_at=joined)
    device = DEVICES.add(user=demo["id"], device_name="Neema's IREN", device_id="IREN-DEMO-2024-0001", is_active=True,
                         child_id=child["id"], created_at=joined)
    pin = PINS.add(device=device["id"], pin_number=1, pin_name="Bedtime", description="Pressed before sleep", created_at=joined)
    CONTENTS.add(pin=pin["id"], title="Lala Salama", media_type="audio", content_source="file", content_type="uploaded",
                 youtube_url=None, audio_file=store_media(wav_tone(330, 1.0), "lala-salama.wav", "audio/wav"), video_file=None,
                 duration_seconds=30, created_at=joined)
    EVENTS.add(device=device["id"], event_number=1, event_name="Bedtime story", event_type="story", audio_type="community",
               media_type="audio", scheduled_time="20:00", days_of_week="1,2,3,4,5,6,7", is_active=True,
               audio_file=None, video_file=None, duration_seconds=60)
    FOLLOWS.add(user=demo["id"], community=1, is_approved=True, created_at=joined)
    FOLLOWS.add(user=demo["id"], community=3, is_approved=False, created_at=joined)


def main():
    parser = argparse.ArgumentParser(description="Baby IREN API stand-in (local runs and tests; not the real backend)")
    parser.add_argument("--port", type=int, default=8000)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    seed()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    say(f"Baby IREN API stand-in on http://{args.host}:{server.server_address[1]}/api/")
    say(f"Demo login: {DEMO_EMAIL} / {DEMO_PASSWORD} (trial ended, one overdue invoice)")
    say("Billing is a stand-in: payment links open a local page and everything stays unpaid.")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
