#!/usr/bin/env python3
"""Stand-in for the shop's server, which cannot be had: a small HTTP server on 127.0.0.1:8765 (the
address in the app's Constant) that answers the app's requests from the catalogue in shop_data.json,
keeps the users and orders that it receives while it runs (printing each order), and serves the
pictures in images/.
GET /api.php?action=..., POST /api.php {action} and POST /api.php?action=... with a form body;
POST /app_api.php {event}; GET /images/NAME."""
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = 8765
with open(os.path.join(HERE, "shop_data.json")) as data_file:
    DATA = json.load(data_file)
users, orders = [], []
lock = threading.Lock()


def listing(base, products):
    if not products:
        return {"Success": "false", "Data": []}
    return {"Success": "true", "Data": [dict(p, p_image=[base + i for i in p["p_image"]]) for p in products]}


def form(query):
    return {k: v[0] for k, v in parse_qs(query).items()}


def products_where(key, value):
    return [p for p in DATA["products"] if p[key] == str(value)]


def register(base, req):
    if any(u["email"] == req.get("email") for u in users):
        return {"Message": "User Already Registered."}
    if any(u["mobileno"] == req.get("mobileno") for u in users):
        return {"Message": "MobileNo Already Exits"}
    users.append({"user_id": str(len(users) + 1), "name": req.get("name", ""), "email": req.get("email"),
                  "mobileno": req.get("mobileno"), "pwd": req.get("pwd")})
    return {"Message": "Successfully Register"}


def login(base, req):
    for u in users:
        if u["email"] == req.get("email") and u["pwd"] == req.get("pwd"):
            return {"Message": "Successfully Login", "Data": {k: u[k] for k in ("user_id", "name", "email", "mobileno")}}
    return {"Message": "Invalid Email or Password."}


def promo_code(key, value):
    return next((c for c in DATA["promo_codes"] if c[key] == value), None)


def apply_promo_code(base, req):
    code = promo_code("code", req.get("promo_code"))
    if code is None:
        return {"success": "0", "message": "Invalid Promo Code."}
    return {"success": "1", "promo_code_id": code["id"], "promo_per": code["per"], "promo_max": code["max"],
            "message": "Promo Code Applied."}


def add_enquiry(base, req):
    if not products_where("p_id", req.get("p_id")):
        return {"success": 0, "message": "Unknown product."}
    amount = float(req.get("amount") or 0)
    code = promo_code("id", req.get("promo_code_id"))
    discount = min(int(amount * code["per"] / 100), code["max"]) if code else 0
    orders.append(dict(req, order_id=len(orders) + 1, payable_amount=amount - discount))
    print("order", json.dumps(orders[-1]), flush=True)
    return {"success": 1, "order_id": orders[-1]["order_id"], "payable_amount": orders[-1]["payable_amount"],
            "message": "Add Enquiry SuccessFully"}


ACTIONS = {
    "getcat": lambda base, req: {"Success": "true", "Data": DATA["categories"]},
    "allproductDetails": lambda base, req: listing(base, DATA["products"]),
    "getproductbycat": lambda base, req: listing(base, products_where("cat_id", req.get("cat_id"))),
    "productDetails": lambda base, req: listing(base, products_where("p_id", req.get("p_id"))),
    "getbanners": lambda base, req: {"Success": "true", "Data": [
        {"imagePath": base + b["image"], "productId": b["productId"]} for b in DATA["banners"]]},
    "getcontactus": lambda base, req: {"Success": "true", "Data": DATA["contact"]},
    "register": register,
    "login": login,
    "applyPromoCode": apply_promo_code,
    "addEnquiry": add_enquiry,
}


class ShopHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/images/"):
            path = os.path.join(HERE, "images", os.path.basename(url.path))
            if not os.path.isfile(path):
                return self.send_error(404)
            with open(path, "rb") as image:
                return self.send(image.read(), "image/png")
        self.answer(form(url.query))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.headers.get("Content-Type", "").startswith("application/x-www-form-urlencoded"):
            return self.answer(form(urlsplit(self.path).query + "&" + body.decode()))
        self.answer(json.loads(body or b"{}"))

    def answer(self, req):
        action = ACTIONS.get(req.get("event") if self.path.startswith("/app_api.php") else req.get("action"))
        if action is None:
            return self.send_error(404, "Unknown action")
        with lock:
            result = action("http://" + self.headers["Host"], req)
        self.send(json.dumps(result).encode(), "application/json")

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("Shop server on http://127.0.0.1:%d" % PORT, flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), ShopHandler).serve_forever()
