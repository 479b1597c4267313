#!/usr/bin/env python3
"""Stand-in for the office server that the app signs in to (not a rebuilt server).

It answers the SOAP 1.1 calls that the app's DataAccessSoap sends to
<server>/OAapp/WebObjects/OAapp.woa/ws/WSClientInterface65, from plain data files:
  DIR/X.json  the string result of operation X, or {"cases": [{"when": {param: value}, "answer": ...}, ...]}:
              the first case whose parameters all match (a case without "when" always matches);
              an answer that is not a string is sent as JSON text
  DIR/X.bin   the byte result of X (base64 in the envelope); with "offset" and "length" parameters, that
              part of the file (the file repeated to the length asked)
An operation without a file answers {"type":"0","info":"no data for X"}.
Chat is not SOAP: a form POST to <server>/OAapp/HtClientServletN is answered, as plain JSON text, from
DIR/HtClientServletN.json in the same way, its cases matched on the form fields.
Each call is printed as one line: the operation and its parameters.
"${base}" in an answer stands for this server's address (http://127.0.0.1:PORT); a GET of
<server>/OAapp/files/NAME answers with the file DIR/files/NAME (pictures that answers link to).
Usage: python3 server.py --port N [--data DIR]   (listens on 127.0.0.1 only)
"""
import argparse, base64, json, os, sys, threading
from urllib.parse import parse_qs
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

BODY = "{http://schemas.xmlsoap.org/soap/envelope/}Body"


def parse(body):
    """Operation name and parameters of a SOAP request body."""
    call = next(iter(ET.fromstring(body).find(BODY)))
    op = call.tag.split("}")[-1]
    return op, {child.tag.split("}")[-1]: child.text or "" for child in call}


def answer(data_dir, op, params, base=""):
    return found(data_dir, op, params).replace("${base}", base)


def found(data_dir, op, params):
    """The result text of an operation, from its data file."""
    path = os.path.join(data_dir, op + ".json")
    if os.path.exists(os.path.join(data_dir, op + ".bin")):
        with open(os.path.join(data_dir, op + ".bin"), "rb") as f:
            data = f.read()
        if params.get("offset", "").isdigit() and params.get("length", "").isdigit():
            # a download in segments: the asked part of the file, repeated past its end
            start, length = int(params["offset"]), int(params["length"])
            data = (data * (1 + (start + length) // max(len(data), 1)))[start:start + length]
        return base64.b64encode(data).decode()
    if not os.path.exists(path):
        return json.dumps({"type": "0", "info": "no data for " + op})
    with open(path, encoding="utf-8") as f:
        text = f.read()
    data = json.loads(text)
    if isinstance(data, dict) and "cases" in data:
        for case in data["cases"]:
            if all(params.get(k) == str(v) for k, v in case.get("when", {}).items()):
                result = case["answer"]
                return result if isinstance(result, str) else json.dumps(result, ensure_ascii=False)
        return json.dumps({"type": "0", "info": "no case of " + op + " matches"})
    return text


LOG = threading.Lock()


def log(*parts):
    """Prints one call as one line: the server answers calls on many threads at once."""
    with LOG:
        print(*parts, flush=True)


def handler(data_dir):
    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            name = self.path.split("?")[0].rsplit("/", 1)[-1]
            path = os.path.join(data_dir, "files", name)
            log("GET", self.path)
            if not self.path.startswith("/OAapp/files/") or not os.path.isfile(path):
                self.send_error(404)
                return
            with open(path, "rb") as f:
                self.reply(f.read(), "application/octet-stream")

        def base(self):
            return "http://127.0.0.1:%d" % self.server.server_address[1]

        def do_POST(self):
            body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
            servlet = self.path.rstrip("/").rsplit("/", 1)[-1]
            if servlet.startswith("HtClientServlet"):
                fields = {k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}
                log(servlet, json.dumps(fields, ensure_ascii=False))
                self.reply(answer(data_dir, servlet, fields, self.base()).encode("utf-8"), "application/json;charset=utf-8")
                return
            try:
                op, params = parse(body)
            except (ET.ParseError, StopIteration, TypeError):
                self.send_error(400, "not a SOAP call")
                return
            log(op, json.dumps(params, ensure_ascii=False))
            result = answer(data_dir, op, params, self.base())
            envelope = ('<?xml version="1.0" encoding="utf-8"?><soapenv:Envelope '
                        'xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body>'
                        '<ns:%sResponse xmlns:ns="urn:oa"><return>%s</return></ns:%sResponse>'
                        '</soapenv:Body></soapenv:Envelope>' % (op, escape(result), op)).encode("utf-8")
            self.reply(envelope, "text/xml;charset=utf-8")

        def reply(self, body, content_type):
            self.send_response(200)
            self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, *args):
            pass
    return Handler


def main():
    parser = argparse.ArgumentParser(description="stand-in office server")
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data"))
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), handler(args.data))
    print("stand-in server on 127.0.0.1:%d, data %s" % (server.server_address[1], args.data), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
