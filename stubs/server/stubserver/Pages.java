/*
 * Plain HTML pages of the stand-in server for the app's web screens (shop, discover, orders,
 * product, covers, ...). Each page has a title and buttons calling the app's JS bridge
 * window.firstpage.<method>(...); answers coming back through window.cy_receive are shown.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Pages {

    private static final String SCRIPT = "<pre id=\"log\"></pre><script>"
            + "function show(s){document.getElementById('log').textContent=s;}"
            + "window.cy_receive=function(n,d,e){show(n+': '+(e||d));};"
            + "window.PreOrder=function(s){show('order: '+s);};"
            + "window.payComplete=function(){show('payComplete');};"
            + "window.clickBack=function(){firstpage.close();};"
            + "function api(m,u,b,cb){var x=new XMLHttpRequest();x.open(m,u);x.setRequestHeader('Content-Type','application/json');"
            + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.code==200)cb(r.data);else show(r.message);};"
            + "x.send(b?JSON.stringify(b):null);}"
            + "function val(id){return document.getElementById(id).value;}"
            + "function pay(order,credential){if(firstpage.pay){firstpage.requestPay(order);firstpage.pay(credential);}"
            + "else firstpage.requestPay(JSON.stringify({provider:'weixin',credential:JSON.parse(credential)}));}"
            + "</script>";

    private Pages() {
    }

    /** The page with this name, or null when there is none. */
    static String page(String name, String id, Map<String, String> q, StubServer.User u) {
        StringBuilder b = new StringBuilder();
        switch (name) {
            case "shop":
                for (JSONObject p : StubServer.products.values()) {
                    b.append(button(p.getString("title") + " " + p.getString("formatedPrice"), "openWindow", json("path", p.getString("forward"))));
                }
                b.append(button("我的作品", "setTabBarIndex", json("index", 2)));
                b.append(button("分享商城", "requestShare", webShare("小情书商城", StubServer.STATIC + "/h5/shop.html")));
                b.append(button("联系客服", "openCustomerService", null));
                return html("小情书商城", b);
            case "discover":
                for (Integer s : StubServer.stories) {
                    JSONObject w = StubServer.works.get(s);
                    b.append(button(w.getJSONObject("cover").getString("title"), "openWindow", json("path", w.getString("uri"))));
                }
                b.append(button("写我的小情书", "openWorkList", "{}"));
                b.append(button("分享", "showShareMenu", webShare("发现", StubServer.STATIC + "/h5/discover.html")));
                return html("发现", b);
            case "order":
            case "product":
                return product(name, q, u, b);
            case "discount":
                b.append("<p>新用户印书立减 10 元</p>");
                b.append(button("去印书", "openWorkList", "{}"));
                b.append(button("关闭", "close", null));
                return html("优惠券", b);
            case "cover-list":
                for (Object o : StubServer.covers) {
                    JSONObject c = (JSONObject) o, f = c.getJSONObject("form");
                    JSONObject cover = new JSONObject(true).fluentPut("label", c.getString("label")).fluentPut("title", f.getString("title"))
                            .fluentPut("cover", f.getString("cover")).fluentPut("date", StubServer.now());
                    b.append(js(c.getString("title"), "api('POST','/work/v4/work/'," + json("cover", cover)
                            + ",function(w){firstpage.openWorkDetail(JSON.stringify(w));})"));
                }
                b.append(button("关闭", "closeWindow", null));
                return html("选择封面", b);
            case "cover-edit":
                return coverEdit(q.get("id"), u, b);
            case "diy-cover":
                b.append(input("title", "")).append(input("author", ""));
                b.append("<script>var h=new URLSearchParams(location.hash.split('?')[1]||'');"
                        + "document.getElementById('title').value=h.get('title')||'';document.getElementById('author').value=h.get('author')||'';</script>");
                b.append(js("保存封面", "firstpage.closeWindow(JSON.stringify({cover:h.get('cover')||'',title:val('title'),author:val('author')}))"));
                return html("自定义封面", b);
            case "letter999":
                b.append(button("挑一个封面开始写", "openWindow", json("path", StubServer.STATIC + "/h5/cover-list.html")));
                b.append(button("我的作品", "openWorkList", "{}"));
                return html("999 封情书", b);
            case "aboutlogin":
                b.append("<p>收不到验证码？请确认手机号正确，稍后重试。</p><p>微信登录失败？请先安装并登录微信。</p>");
                b.append(js("返回", "history.back()"));
                return html("登录帮助", b);
            case "letter":
                JSONObject w = StubServer.works.get(Integer.valueOf(id));
                if (w == null) return null;
                for (Object o : w.getJSONArray("pages")) {
                    JSONObject p = (JSONObject) o;
                    for (Object ph : p.getJSONArray("photos")) b.append("<img width=\"200\" src=\"").append(esc(((JSONObject) ph).getString("src"))).append("\">");
                    b.append("<p>").append(esc(p.getString("text"))).append("</p>");
                }
                return html(w.getJSONObject("cover") == null ? "小情书" : w.getJSONObject("cover").getString("title"), b);
            default:
                return null;
        }
    }

    /** Orders (orderHtml, productHtml?order=0) and a product (productHtml with pay/confirm/pay2 queries). */
    private static String product(String name, Map<String, String> q, StubServer.User u, StringBuilder b) {
        if (name.equals("order") || "0".equals(q.get("order"))) {
            if (u == null) return html("我的订单", b.append(button("登录已过期，请重新登录", "login", json("domain", "agent.service.example"))));
            for (JSONObject o : StubServer.orders) {
                if (!o.getString("userId").equals(u.id)) continue;
                b.append("<p>").append(esc(o.getString("id") + " " + o.getString("title") + " " + o.getString("formatedPrice") + " " + o.getString("status"))).append("</p>");
                JSONObject credential = new JSONObject(true).fluentPut("appid", "wx_stub").fluentPut("partnerid", "stub")
                        .fluentPut("prepayid", "prepay_" + o.getString("id")).fluentPut("package", "Sign=WXPay")
                        .fluentPut("noncestr", o.getString("id")).fluentPut("timestamp", String.valueOf(StubServer.now())).fluentPut("sign", "stub");
                b.append(js("支付 " + o.getString("id"), "pay(" + quote(payOrder(o).toJSONString()) + "," + quote(credential.toJSONString()) + ")"));
            }
            b.append(button("联系客服", "openCustomerService", null));
            return html("我的订单", b);
        }
        JSONObject p = StubServer.products.get(q.containsKey("product") ? q.get("product") : "p1");
        if (p == null) return null;
        b.append("<p>").append(esc(p.getString("summary") + " " + p.getString("formatedPrice"))).append("</p>");
        String work = q.get("confirm") != null ? q.get("confirm") : q.get("confirm2") != null ? q.get("confirm2") : q.get("pay2");
        if (work != null && !work.isEmpty()) b.append("<p>作品 #").append(esc(work)).append("，").append(esc(q.get("page"))).append(" 页</p>");
        else b.append(js("选择作品", "firstpage.selectWork('print',0)"));
        if ("1".equals(q.get("pay"))) {
            // the pre-order answer (window.PreOrder) offers to pay the new order
            b.append(js("确认订单", "firstpage.preOrder()")).append("<p id=\"pay\"></p><script>window.PreOrder=function(s){show('order: '+s);"
                    + "var o=JSON.parse(s),btn=document.createElement('button');btn.textContent='支付 '+o.id;btn.onclick=function(){pay("
                    + "JSON.stringify({order:{orderId:o.id,accountId:o.userId,total:o.price,currencyType:'CNY',items:[{itemId:o.product,category:'pictorial',unitPrice:o.price,amount:1}]}}),"
                    + "JSON.stringify({appid:'wx_stub',partnerid:'stub',prepayid:'prepay_'+o.id,package:'Sign=WXPay',noncestr:o.id,timestamp:String(o.createAt),sign:'stub'}));};"
                    + "document.getElementById('pay').appendChild(btn);};</script>");
        }
        b.append(js("做一本拍照书", "firstpage.qinghuakan('p2')"));
        b.append(js("分享", "firstpage.share(" + quote(share(p.getString("title"), p.getString("forward"))) + ")"));
        b.append(js("关闭", "firstpage.close()"));
        b.append("<script>if(window.firstpage&&firstpage.setHeader)firstpage.setHeader(").append(quote(p.getString("title"))).append(",'','');</script>");
        return html(p.getString("title"), b);
    }

    private static String coverEdit(String id, StubServer.User u, StringBuilder b) {
        JSONObject w = id == null || !id.matches("\\d+") ? null : StubServer.works.get(Integer.valueOf(id));
        if (u == null || w == null || w.getIntValue("userId") != u.num) {
            return html("编辑封面", b.append(button("作品不存在或登录已过期", "closeWindow", null)));
        }
        JSONObject c = w.getJSONObject("cover") == null ? new JSONObject() : w.getJSONObject("cover");
        b.append(input("title", c.getString("title"))).append(input("subtitle", c.getString("subtitle"))).append(input("author", c.getString("author")));
        String cover = "{label:" + quote(c.getString("label")) + ",cover:" + quote(c.getString("cover")) + ",date:" + c.getIntValue("date")
                + ",title:val('title'),subtitle:val('subtitle'),author:val('author')}";
        b.append(js("保存", "api('PUT','/work/v4/work/" + id + "',{cover:" + cover + "},function(w){firstpage.saveWorkCover(JSON.stringify(w));})"));
        b.append(button("取消", "closeWindow", null));
        return html("编辑封面", b);
    }

    private static String json(String key, Object value) {
        return new JSONObject().fluentPut(key, value).toJSONString();
    }

    /** The share the new bridge takes (requestShare/showShareMenu): a web page with title, description, link and thumbnail. */
    private static String webShare(String title, String url) {
        JSONObject page = new JSONObject(true).fluentPut("title", title).fluentPut("desc", "小情书").fluentPut("link", url)
                .fluentPut("thumbnail", StubServer.img("f9b4c4"));
        return new JSONObject(true).fluentPut("media", "webPage").fluentPut("webPage", page).toJSONString();
    }

    /** The order of requestPay on the old bridge, kept by the app for its statistics once paid. */
    private static JSONObject payOrder(JSONObject o) {
        JSONObject item = new JSONObject(true).fluentPut("itemId", o.getString("product")).fluentPut("category", o.getString("title"))
                .fluentPut("unitPrice", o.getIntValue("price")).fluentPut("amount", 1);
        return new JSONObject().fluentPut("order", new JSONObject(true).fluentPut("orderId", o.getString("id")).fluentPut("accountId", o.getString("userId"))
                .fluentPut("total", o.getIntValue("price")).fluentPut("currencyType", "CNY").fluentPut("items", new com.alibaba.fastjson.JSONArray().fluentAdd(item)));
    }

    private static String share(String title, String url) {
        return new JSONObject(true).fluentPut("title", title).fluentPut("description", "小情书").fluentPut("url", url)
                .fluentPut("thumbnail", StubServer.img("f9b4c4")).toJSONString();
    }

    /** A button calling firstpage.method(arg) with a JSON string argument (none when arg is null). */
    private static String button(String label, String method, String arg) {
        return js(label, "firstpage." + method + "(" + (arg == null ? "" : quote(arg)) + ")");
    }

    private static String js(String label, String code) {
        return "<p><button onclick=\"" + esc(code) + "\">" + esc(label) + "</button></p>";
    }

    private static String input(String id, String value) {
        return "<p><input id=\"" + id + "\" placeholder=\"" + id + "\" value=\"" + esc(value) + "\"></p>";
    }

    /** A JS string literal. */
    private static String quote(String s) {
        return s == null ? "''" : JSON.toJSONString(s);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, StringBuilder body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + SCRIPT + body + "</body></html>";
    }
}
