/*
 * Stand-in of the app's order server, for runs and tests on this machine only (the real server
 * cannot be had). It serves the paths of Url with the fields and query names of ApiStore, and
 * answers {Status, Msg, Data} computed from the state in Store, seeded from stubs/server/seed.json
 * (system property orderserver.seed overrides the path). SMS codes and e-mails are printed on the
 * console instead of being sent.
 * 订单服务替身：只供本机运行和测试使用。
 */
package orderserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrderServer {
    private static final int OK = 0, ERROR = 2, LOGIN_ERROR = 9, NO_COMPANY = 1, COMPANY_TO_FILL = 3, EXPIRED = -100;
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** 当前状态，测试可以直接读取。 */
    public volatile Store data;
    /** 未用过的验证码，与发出过的最后一个验证码（用过也保留），键为 手机号|用途。 */
    private final Map<String, String> codes = new HashMap<>(), issued = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public static OrderServer start(int port) {
        OrderServer s = new OrderServer();
        s.reset();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("无法监听端口 " + port, e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        OrderServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("订单服务替身已启动: http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 重新读入种子数据，清空验证码。 */
    public synchronized void reset() {
        String path = System.getProperty("orderserver.seed", "stubs/server/seed.json");
        try {
            Store s = GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Store.class);
            s.index();
            data = s;
        } catch (IOException e) {
            throw new IllegalStateException("无法读取种子数据 " + path, e);
        }
        codes.clear();
        issued.clear();
    }

    /** 最近一次发给该手机号、该用途（1 注册，2 登录，3 忘记密码）的验证码，没有则为 null。 */
    public synchronized String lastCode(String phone, String purpose) {
        return issued.get(phone + "|" + purpose);
    }

    public synchronized Store.Account account(String phone) {
        return data.account(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                if (path.startsWith("/Web/") && data.Pages.containsKey(path.substring(5))) {
                    send(ex, 200, "text/html; charset=utf-8", data.Pages.get(path.substring(5)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("/head/") && path.endsWith(".jpg")) {
                    Store.Account a = data.account(path.substring(6, path.length() - 4));
                    if (a != null && a.HeadImageBytes != null) {
                        send(ex, 200, "image/jpeg", a.HeadImageBytes);
                        return;
                    }
                }
                Object[] r = route(ex.getRequestMethod() + " " + path, q, ex.getRequestHeaders().getFirst("TerminalCode"), host);
                if (r == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("没有这个地址: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("Status", r[0]);
                body.put("Msg", r[1]);
                body.put("Data", r.length > 2 ? r[2] : null);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static Object[] reply(int status, String msg, Object data) {
        return new Object[]{status, msg, data};
    }

    private static Object[] reply(int status, String msg) {
        return new Object[]{status, msg};
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String f(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static boolean phoneOk(String s) {
        return s.matches("\\d{11}");
    }

    private static boolean emailOk(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** 种子里以 / 开头的地址换成本服务的绝对地址。 */
    private static String abs(String host, String url) {
        return url != null && url.startsWith("/") ? host + url : url;
    }

    // ---------------------------------------------------------------- endpoints

    private Object[] route(String key, Map<String, String> q, String terminalCode, String host) {
        Store d = data;
        switch (key) {
            case "GET /api/account/boss": return accountBoss(f(q, "PhoneNumber"));
            case "POST /api/account/verificationcodes": return accountCode(f(q, "PhoneNumber"), f(q, "Purpose"));
            case "POST /api/account/login": return accountLogin(q);
            case "POST /api/account/register": return accountRegister(q);
            case "POST /api/account/password": return forgetPassword(q);
            case "POST /api/account/cancel": return accountCancel(f(q, "PhoneNumber"));
            case "POST /api/version/check": return checkVersion(q, host);
        }
        if (!key.startsWith("GET /api/") && !key.startsWith("POST /api/")) return null;
        // 其余接口都要带有效的 TerminalCode
        Store.Account me = d.accountByTerminalCode(terminalCode);
        if (me == null) return reply(EXPIRED, "登录已失效，请重新登录");
        switch (key) {
            case "GET /api/account/get":
                return reply(OK, "获取成功", m("PhoneNumber", me.PhoneNumber, "Name", me.Name, "Email", me.Email,
                        "CompanyName", me.CompanyName, "HeadImage", me.HeadImageBytes == null ? ""
                                : host + "/head/" + me.PhoneNumber + ".jpg?v=" + me.HeadImageVersion));
            case "POST /api/account/update": return updateAccount(me, q);
            case "POST /api/account/headimage": return headImage(me, f(q, "head_image_base64"));
            case "POST /api/commodity/Next": return commodity(f(q, "ResCode"), host);
            case "POST /api/commodity/item": return configurationDetail(f(q, "PackageCode"));
            case "POST /api/commodity/order/item": return orderItemDetail(me, num(f(q, "PreOrderId"), -1));
            case "POST /api/shoptrolley/item": {
                Store.CartRow r = cartRow(me, f(q, "ShopTrolleyId"));
                return r == null ? reply(ERROR, "购物车中没有该商品") : reply(OK, "获取成功", d.partsOf(r, 1));
            }
            case "GET /api/commodity/es/category": {
                List<Object> list = new ArrayList<>();
                for (Store.EsCategory c : d.ES) list.add(m("ShortCode", c.ShortCode, "Name", c.Name));
                return reply(OK, "获取成功", m("ESList", list));
            }
            case "GET /api/commodity/es": return esCommodity(num(f(q, "ResCode"), -1));
            case "GET /api/commodity/es/search": return esSearch(f(q, "KeyWord"));
            case "POST /api/shoptrolley/add": return addCart(me, q);
            case "GET /api/shoptrolley/list": return cartList(me, host);
            case "POST /api/shoptrolley/set/count": {
                Store.CartRow r = cartRow(me, f(q, "ShopTrolleyId"));
                int count = num(f(q, "Count"), 0);
                if (r == null) return reply(ERROR, "购物车中没有该商品");
                if (count < 1) return reply(ERROR, "数量至少为1");
                if (d.invalid(r)) return reply(ERROR, "该商品已失效");
                r.Count = count;
                return reply(OK, "修改成功");
            }
            case "POST /api/shoptrolley/delete": {
                Store.CartRow r = cartRow(me, f(q, "ShopTrolleyId"));
                if (r == null) return reply(ERROR, "购物车中没有该商品");
                me.Cart.remove(r);
                return reply(OK, "删除成功");
            }
            case "POST /api/order/pre/create": return uploadOrder(me, q);
            case "GET /api/order/pre/list": return orderList(me, num(f(q, "Page"), 1), host);
            case "GET /api/order/pre/list/boss": return orderBossList(me, num(f(q, "Page"), 1), num(f(q, "Index"), 1), host);
            case "POST /api/order/pre/delete": return preDelete(me, f(q, "UpPhoneNumber"), f(q, "PreOrderNum"));
            case "POST /api/order/pre/update/custom": {
                Store.PreOrder o = d.preOrder(num(f(q, "PreOrderId"), -1));
                if (o == null || !me.PhoneNumber.equals(o.BossPhoneNumber)) return reply(ERROR, "订单不存在");
                if (o.Index != 1) return reply(ERROR, "订单已提交，不能修改");
                o.CustomOrderNum = f(q, "CustomOrderNum");
                return reply(OK, "修改成功");
            }
            case "POST /api/order/formal/submit": return submitOrderFormal(me, q);
            case "GET /api/account/BossCompanyInfo": {
                if (me.Companies.isEmpty()) return reply(NO_COMPANY, "暂无公司信息");
                List<Object> list = new ArrayList<>();
                for (Store.Company c : me.Companies)
                    list.add(m("SAPCode", c.SAPCode, "Channel", c.Channel, "CompanyName", c.CompanyName, "Filled", c.filled() ? 1 : 0));
                return reply(OK, "获取成功", list);
            }
            case "POST /api/account/BossCompanyInfo/Unit": {
                Store.Company c = company(me, f(q, "SAPCode"));
                if (c == null) return reply(ERROR, "公司不存在");
                return reply(OK, "获取成功", m("SAPCode", c.SAPCode, "CompanyName", c.CompanyName, "Channel", c.Channel,
                        "CAddress", c.CAddress, "CTel", c.CTel, "CFax", c.CFax, "CBank", c.CBank, "CContacts", c.CContacts,
                        "CTaxID", c.CTaxID, "CBankAccount", c.CBankAccount));
            }
            case "POST /api/account/BossCompanyInfo/update": return updateBossCompanyInfo(me, q);
            case "GET /api/account/customer": {
                List<Object> list = new ArrayList<>();
                for (Store.Customer c : me.Customers) list.add(customer(c));
                return reply(OK, "获取成功", m("CustomerList", list));
            }
            case "POST /api/account/customer": return createCustomer(me, q);
            case "GET /api/account/customer/id": return userInfo(me, num(f(q, "id"), -1));
            case "GET /api/account/customer/default":
                for (Store.Customer c : me.Customers) if (c.Default) return reply(OK, "获取成功", customer(c));
                return reply(ERROR, "暂无默认联系人");
            case "GET /api/info/contact": {
                Store.Contact c = d.Contact;
                return reply(OK, "获取成功", m("ServiceTel", c.ServiceTel, "SMSPlatform", c.SMSPlatform,
                        "ServiceMailbox", c.ServiceMailbox, "OfficialWebsite", abs(host, c.OfficialWebsite)));
            }
        }
        return null;
    }

    // ---- accounts

    private Object[] accountBoss(String phone) {
        Store.Account a = data.account(phone);
        if (a == null) return reply(ERROR, "该手机号未注册");
        return reply(OK, "获取成功", m("Boss", a.Boss, "LS", a.LS, "ES", a.ES, "MS60", a.MS60, "GNSS", a.GNSS));
    }

    private Object[] accountCode(String phone, String purpose) {
        if (!phoneOk(phone)) return reply(ERROR, "手机号格式错误");
        Store.Account a = data.account(phone);
        switch (purpose) {
            case "1":
                if (a != null) return reply(ERROR, "该手机号已注册");
                break;
            case "2":
            case "3":
                if (a == null) return reply(ERROR, "该手机号未注册");
                break;
            default:
                return reply(ERROR, "验证码用途错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        issued.put(phone + "|" + purpose, code);
        System.out.println("[短信] 手机号 " + phone + " 用途 " + purpose + " 验证码 " + code);
        return reply(OK, "验证码已发送");
    }

    /** 核对验证码，用过即作废。 */
    private boolean useCode(String phone, String purpose, String code) {
        String k = phone + "|" + purpose;
        if (code.isEmpty() || !code.equals(codes.get(k))) return false;
        codes.remove(k);
        return true;
    }

    private String newTerminalCode(Store.Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        a.TerminalCodes.add(t);
        return t;
    }

    private Object[] accountLogin(Map<String, String> q) {
        String phone = f(q, "PhoneNumber");
        Store.Account a = data.account(phone);
        if (a == null) return reply(ERROR, "该手机号未注册");
        if (!a.PassWord.equals(q.get("PassWord"))) return reply(LOGIN_ERROR, "账号或密码错误");
        if (a.Boss && !useCode(phone, "2", f(q, "VerCode"))) return reply(ERROR, "验证码错误");
        return reply(OK, "登录成功", m("TerminalCode", newTerminalCode(a)));
    }

    private Object[] accountRegister(Map<String, String> q) {
        String phone = f(q, "PhoneNumber"), name = f(q, "Name"), email = f(q, "Email"), company = f(q, "CompanyName");
        String password = q.get("PassWord") == null ? "" : q.get("PassWord");
        if (!phoneOk(phone)) return reply(ERROR, "手机号格式错误");
        if (data.account(phone) != null) return reply(LOGIN_ERROR, "该手机号已注册");
        if (name.isEmpty() || company.isEmpty() || password.isEmpty()) return reply(ERROR, "请填写完整的注册信息");
        if (!emailOk(email)) return reply(ERROR, "邮箱格式错误");
        if (!useCode(phone, "1", f(q, "VerCode"))) return reply(ERROR, "验证码错误");
        Store.Account a = new Store.Account();
        a.PhoneNumber = phone;
        a.PassWord = password;
        a.Name = name;
        a.Email = email;
        a.CompanyName = company;
        data.Accounts.add(a);
        return reply(OK, "注册成功", m("TerminalCode", newTerminalCode(a)));
    }

    private Object[] forgetPassword(Map<String, String> q) {
        String phone = f(q, "PhoneNumber");
        String password = q.get("NewPassWord") == null ? "" : q.get("NewPassWord");
        Store.Account a = data.account(phone);
        if (a == null) return reply(ERROR, "该手机号未注册");
        if (password.isEmpty()) return reply(ERROR, "请输入新密码");
        if (!useCode(phone, "3", f(q, "VerCode"))) return reply(ERROR, "验证码错误");
        a.PassWord = password;
        return reply(OK, "密码修改成功，请重新登录");
    }

    private Object[] accountCancel(String phone) {
        Store.Account a = data.account(phone);
        if (a == null) return reply(ERROR, "该账号不存在");
        data.Accounts.remove(a);
        return reply(OK, "账号已注销");
    }

    private Object[] updateAccount(Store.Account me, Map<String, String> q) {
        String name = f(q, "Name"), email = f(q, "Email"), company = f(q, "CompanyName");
        if (name.isEmpty() || company.isEmpty()) return reply(ERROR, "姓名和公司不能为空");
        if (!emailOk(email)) return reply(ERROR, "邮箱格式错误");
        me.Name = name;
        me.Email = email;
        me.CompanyName = company;
        return reply(OK, "修改成功");
    }

    private Object[] headImage(Store.Account me, String base64) {
        if (base64.startsWith("data:") && base64.contains(",")) base64 = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return reply(ERROR, "图片格式错误");
        me.HeadImageBytes = bytes;
        me.HeadImageVersion++;
        return reply(OK, "头像修改成功");
    }

    private Object[] checkVersion(Map<String, String> q, String host) {
        String os = f(q, "OS");
        for (Store.AppVersion v : data.Versions) {
            if (!v.OS.equalsIgnoreCase(os)) continue;
            int build = num(f(q, "BuildNum"), -1);
            if (build < 0) return reply(ERROR, "版本号错误");
            boolean latest = build >= v.BuildNum;
            return reply(OK, latest ? "已是最新版本" : "发现新版本 " + v.VersionCode, m("OS", v.OS, "BuildNum", v.BuildNum,
                    "VersionCode", v.VersionCode, "DownLoadUrl", abs(host, v.DownLoadUrl), "Msg", v.Msg,
                    "UpdateDate", v.UpdateDate, "Latest", latest ? 1 : 0));
        }
        return reply(ERROR, "不支持的系统");
    }

    // ---- catalogue

    private Object[] commodity(String resCode, String host) {
        List<Object> list = new ArrayList<>();
        if (resCode.isEmpty()) {
            for (Store.Node n : data.Tree) list.add(nodeItem(n, host));
            return reply(OK, "获取成功", m("Title", data.HomeTitle, "End", false, "Price", "", "PriceOpen", "", "List", list));
        }
        Store.Node n = data.node(resCode);
        if (n == null || (n.Children == null && n.Configs == null)) return reply(ERROR, "没有找到该商品");
        if (n.Configs == null) {
            for (Store.Node c : n.Children) list.add(nodeItem(c, host));
            return reply(OK, "获取成功", m("Title", n.Title, "End", false, "Price", "", "PriceOpen", "", "List", list));
        }
        for (Store.Config c : n.Configs)
            list.add(m("Code", c.Code, "Name", c.Name, "Intro", c.Intro, "ImgUrl", abs(host, c.ImgUrl), "Version", c.Version,
                    "Convertible", c.Convertible, "ConvertibleBtnContent", c.ConvertibleBtnContent == null ? "" : c.ConvertibleBtnContent));
        return reply(OK, "获取成功", m("Title", n.path, "End", true, "Price", n.Price, "PriceOpen", n.PriceOpen, "List", list));
    }

    private static Map<String, Object> nodeItem(Store.Node n, String host) {
        return m("ShortCode", n.ShortCode, "Name", n.Name, "Intro", n.Intro, "ImgUrl", abs(host, n.ImgUrl),
                "HtmlUrl", abs(host, n.HtmlUrl), "Convertible", 0);
    }

    private Object[] configurationDetail(String packageCode) {
        Store.Line l = new Store.Line();
        l.Codes = packageCode;
        String[] cs = Store.codes(packageCode);
        if (cs.length == 0) return reply(ERROR, "配置编号不能为空");
        for (String c : cs) if (!data.configs.containsKey(c) && !data.units.containsKey(c)) return reply(ERROR, "没有找到配置 " + c);
        l.CommodityType = data.configs.containsKey(cs[0]) ? "Package" : "EnclosureSoftware";
        l.Versions = data.currentVersions(packageCode);
        return reply(OK, "获取成功", data.partsOf(l, 1));
    }

    private Object[] orderItemDetail(Store.Account me, int id) {
        Store.PreOrder o = data.preOrder(id);
        if (o == null || !(me.PhoneNumber.equals(o.UpPhoneNumber) || me.PhoneNumber.equals(o.BossPhoneNumber)))
            return reply(ERROR, "订单不存在");
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Store.Line l : o.Lines) groups.addAll(data.partsOf(l, l.Count));
        return reply(OK, "获取成功", groups);
    }

    private static Map<String, Object> esUnit(Store.EsUnit u) {
        return m("ShortCode", u.ShortCode, "Name", u.Name, "MaterialNumber", u.MaterialNumber, "ESType", u.ESType,
                "Price", u.Price, "PriceOpen", u.PriceOpen, "Version", u.Version);
    }

    private Object[] esCommodity(int code) {
        for (Store.EsCategory c : data.ES) {
            if (c.ShortCode != code) continue;
            List<Object> groups = new ArrayList<>();
            for (Store.EsGroup g : c.ContentList) {
                List<Object> units = new ArrayList<>();
                for (Store.EsUnit u : g.UnitList) units.add(esUnit(u));
                groups.add(m("Name", g.Name, "ShortCode", g.ShortCode, "UnitList", units));
            }
            return reply(OK, "获取成功", m("ContentList", groups));
        }
        return reply(ERROR, "没有找到该分类");
    }

    private Object[] esSearch(String keyWord) {
        if (keyWord.isEmpty()) return reply(ERROR, "请输入搜索内容");
        String k = keyWord.toLowerCase();
        List<Object> list = new ArrayList<>();
        for (Store.EsUnit u : data.units.values())
            if (u.Name.toLowerCase().contains(k) || u.MaterialNumber.toLowerCase().contains(k)) list.add(esUnit(u));
        return reply(OK, list.isEmpty() ? "没有搜索到相关商品" : "搜索成功", list);
    }

    // ---- cart and orders

    private static Store.CartRow cartRow(Store.Account me, String id) {
        for (Store.CartRow r : me.Cart) if (String.valueOf(r.ShopTrolleyId).equals(id)) return r;
        return null;
    }

    /** 由套餐编号或物料号组成一行商品，编号无效时返回 null。 */
    private Store.Line line(String type, String codes, String versions, int count, String remark) {
        String[] cs = Store.codes(codes);
        if (cs.length == 0) return null;
        Store.Line l = new Store.Line();
        l.CommodityType = type;
        l.Codes = String.join(",", cs);
        l.Versions = versions.isEmpty() ? data.currentVersions(l.Codes) : versions;
        l.Count = count;
        l.Remark = remark;
        for (String c : cs)
            if (data.isPackage(l) ? !data.configs.containsKey(c) : !data.units.containsKey(c)) return null;
        data.fillLine(l);
        return l;
    }

    private Object[] addCart(Store.Account me, Map<String, String> q) {
        String type = "EnclosureSoftware".equals(f(q, "CommodityType")) ? "EnclosureSoftware" : "Package";
        Store.Line l = line(type, f(q, "PackageCode"), f(q, "Version"), 1, f(q, "RemarkSatellite"));
        if (l == null) return reply(ERROR, "没有找到该商品");
        if (data.invalid(l)) return reply(ERROR, "商品信息已更新，请刷新后重试");
        for (Store.CartRow r : me.Cart)
            if (r.CommodityType.equals(l.CommodityType) && r.Codes.equals(l.Codes) && r.Versions.equals(l.Versions) && r.Remark.equals(l.Remark)) {
                r.Count++;
                return reply(OK, "已加入购物车");
            }
        Store.CartRow r = new Store.CartRow();
        r.ShopTrolleyId = data.nextCartId++;
        r.CommodityType = l.CommodityType;
        r.Codes = l.Codes;
        r.Versions = l.Versions;
        r.ResCode = f(q, "ResCode");
        r.OrderName = f(q, "OrderName").isEmpty() ? l.OrderName : f(q, "OrderName");
        r.Remark = l.Remark;
        me.Cart.add(r);
        return reply(OK, "已加入购物车");
    }

    private Object[] cartList(Store.Account me, String host) {
        List<Object> list = new ArrayList<>();
        for (Store.CartRow r : me.Cart) {
            List<Object> packages = new ArrayList<>();
            for (Map<String, Object> u : data.unitsOf(r))
                packages.add(m("Code", u.get("Code"), "Name", u.get("Name"), "ImgUrl", abs(host, (String) u.get("ImgUrl")), "Type", u.get("Type")));
            list.add(m("ShopTrolleyId", r.ShopTrolleyId, "OrderName", r.OrderName, "TotalPrice", Store.money(data.unitPrice(r, true)),
                    "CommodityType", r.CommodityType, "Count", r.Count, "Remark", r.Remark, "Version", r.Versions,
                    "Invalid", data.invalid(r) ? 1 : 0, "PackageInfoList", packages));
        }
        return reply(OK, "获取成功", list);
    }

    private Object[] uploadOrder(Store.Account me, Map<String, String> q) {
        String type = f(q, "Type");
        int count = num(f(q, "Count"), 0);
        List<Store.Line> lines = new ArrayList<>();
        List<Store.CartRow> used = new ArrayList<>();
        if ("ShopTrolley".equals(type)) {
            for (String id : f(q, "ContentId").split("\\s*,\\s*")) {
                Store.CartRow r = cartRow(me, id);
                if (r == null) return reply(ERROR, "购物车中没有该商品");
                used.add(r);
                Store.Line l = line(r.CommodityType, r.Codes, r.Versions, r.Count, r.Remark);
                if (l == null) return reply(ERROR, "商品已失效，请删除后重新下单");
                l.OrderName = r.OrderName;
                lines.add(l);
            }
        } else if ("DirectPurchasePG".equals(type) || "DirectPurchaseES".equals(type)) {
            if (count < 1) return reply(ERROR, "数量至少为1");
            Store.Line l = line("DirectPurchasePG".equals(type) ? "Package" : "EnclosureSoftware", f(q, "ContentId"),
                    f(q, "Versions"), count, f(q, "RemarkSatellite"));
            if (l == null) return reply(ERROR, "没有找到该商品");
            lines.add(l);
        } else {
            return reply(ERROR, "订单类型错误");
        }
        for (Store.Line l : lines) if (data.invalid(l)) return reply(ERROR, "商品已失效，请删除后重新下单");
        Store.Customer customer = null;
        for (Store.Customer c : me.Customers) if (String.valueOf(c.Id).equals(f(q, "CustomerId"))) customer = c;
        if (customer == null) return reply(ERROR, "请选择联系人");
        Store.Account boss = data.account(f(q, "BossPhoneNumber"));
        if (boss == null || !boss.Boss) return reply(ERROR, "合作伙伴账号不存在");
        boolean filled = false;
        for (Store.Company c : boss.Companies) filled |= c.filled();
        if (!filled) return reply(COMPANY_TO_FILL, "合作伙伴的公司信息尚未完善，请先补充公司信息");
        Store.PreOrder o = new Store.PreOrder();
        o.PreOrderId = data.nextOrderId++;
        o.PreOrderNum = Store.orderNum(o.PreOrderId);
        o.UpPhoneNumber = me.PhoneNumber;
        o.UpName = me.Name;
        o.BossPhoneNumber = boss.PhoneNumber;
        o.CustomerId = customer.Id;
        o.Remark = f(q, "Remark");
        o.Lines = lines;
        data.PreOrders.add(o);
        me.Cart.removeAll(used);
        return reply(OK, "订单已提交给合作伙伴");
    }

    private List<Object> orderPage(List<Store.PreOrder> orders, int page, boolean boss, String host) {
        Collections.sort(orders, (a, b) -> b.PreOrderId - a.PreOrderId);
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < orders.size() && list.size() < PAGE_SIZE; i++) {
            Store.PreOrder o = orders.get(i);
            List<Object> units = new ArrayList<>();
            double price = 0, priceOpen = 0;
            boolean invalid = false;
            for (Store.Line l : o.Lines) {
                price += data.unitPrice(l, false) * l.Count;
                priceOpen += data.unitPrice(l, true) * l.Count;
                invalid |= data.invalid(l);
                for (Map<String, Object> u : data.unitsOf(l)) {
                    u.remove("Type");
                    u.put("ImgUrl", abs(host, (String) u.get("ImgUrl")));
                    if (!boss) u.remove("Invalid");
                    units.add(u);
                }
            }
            Map<String, Object> g = m("PreOrderId", o.PreOrderId, "PreOrderNum", o.PreOrderNum, "CustomerId", o.CustomerId,
                    "Remark", o.Remark, "Invalid", invalid ? 1 : 0, "UnitList", units);
            if (boss) {
                Store.Account up = data.account(o.UpPhoneNumber);
                g.put("SAPOrderType", o.OrderType);
                g.put("OrderType", o.OrderType);
                g.put("UpPhoneNumber", o.UpPhoneNumber);
                g.put("UpName", up == null ? o.UpName : up.Name);
                g.put("CustomOrderNum", o.CustomOrderNum);
                g.put("Price", Store.money(price));
            } else {
                g.put("PriceOpen", Store.money(priceOpen));
            }
            list.add(g);
        }
        return list;
    }

    private Object[] orderList(Store.Account me, int page, String host) {
        List<Store.PreOrder> mine = new ArrayList<>();
        for (Store.PreOrder o : data.PreOrders) if (me.PhoneNumber.equals(o.UpPhoneNumber)) mine.add(o);
        return reply(OK, "获取成功", orderPage(mine, page, false, host));
    }

    private Object[] orderBossList(Store.Account me, int page, int index, String host) {
        if (!me.Boss) return reply(ERROR, "只有合作伙伴账号可以处理订单");
        List<Store.PreOrder> mine = new ArrayList<>();
        for (Store.PreOrder o : data.PreOrders) if (me.PhoneNumber.equals(o.BossPhoneNumber) && o.Index == index) mine.add(o);
        return reply(OK, "获取成功", orderPage(mine, page, true, host));
    }

    private Object[] preDelete(Store.Account me, String upPhone, String preOrderNum) {
        Store.PreOrder o = null;
        for (Store.PreOrder p : data.PreOrders) if (p.PreOrderNum.equals(preOrderNum) && p.UpPhoneNumber.equals(upPhone)) o = p;
        boolean uploader = o != null && me.PhoneNumber.equals(o.UpPhoneNumber);
        if (o == null || !(uploader || me.PhoneNumber.equals(o.BossPhoneNumber))) return reply(ERROR, "订单不存在");
        if (o.Index != 1) return reply(ERROR, "订单已提交，不能删除");
        data.PreOrders.remove(o);
        return reply(OK, uploader ? "订单已删除" : "已拒绝该订单");
    }

    private Object[] submitOrderFormal(Store.Account me, Map<String, String> q) {
        Store.PreOrder o = data.preOrder(num(f(q, "PreOrderId"), -1));
        if (o == null || !me.PhoneNumber.equals(o.BossPhoneNumber) || !me.PhoneNumber.equals(f(q, "BossPhoneNumber")))
            return reply(ERROR, "订单不存在");
        if (o.Index != 1) return reply(ERROR, "订单已提交");
        for (Store.Line l : o.Lines) if (data.invalid(l)) return reply(ERROR, "订单已失效，不能提交");
        if (f(q, "OrderType").isEmpty()) return reply(ERROR, "请选择单据类型");
        Store.Company c = company(me, f(q, "SAPCode"));
        if (c == null) return reply(ERROR, "请选择公司");
        if (!c.filled()) return reply(ERROR, "该公司信息尚未完善");
        o.Index = 2;
        o.OrderType = f(q, "OrderType");
        o.SAPCode = c.SAPCode;
        o.BLSendEmail = f(q, "BLSendEmail");
        if ("1".equals(o.BLSendEmail)) {
            System.out.println("[邮件] 订单 " + o.PreOrderNum + " 已提交（" + c.CompanyName + "），通知发送至 " + me.Email);
            return reply(OK, "订单已提交，确认邮件已发送");
        }
        return reply(OK, "订单已提交");
    }

    // ---- companies and customers

    private static Store.Company company(Store.Account me, String sapCode) {
        for (Store.Company c : me.Companies) if (c.SAPCode.equals(sapCode)) return c;
        return null;
    }

    private Object[] updateBossCompanyInfo(Store.Account me, Map<String, String> q) {
        Store.Company c = company(me, f(q, "SAPCode"));
        if (c == null) return reply(ERROR, "公司不存在");
        for (String k : new String[]{"CAddress", "CTel", "CContacts", "CBank", "CTaxID", "CBankAccount"})
            if (f(q, k).isEmpty()) return reply(ERROR, "请填写完整的公司信息");
        c.CAddress = f(q, "CAddress");
        c.CTel = f(q, "CTel");
        c.CFax = f(q, "CFax");
        c.CContacts = f(q, "CContacts");
        c.CBank = f(q, "CBank");
        c.CTaxID = f(q, "CTaxID");
        c.CBankAccount = f(q, "CBankAccount");
        return reply(OK, "保存成功");
    }

    private static Map<String, Object> customer(Store.Customer c) {
        return m("Id", c.Id, "Name", c.Name, "PhoneNumber", c.PhoneNumber, "CompanyName", c.CompanyName, "Remark", c.Default ? "Default" : "");
    }

    private Object[] createCustomer(Store.Account me, Map<String, String> q) {
        String phone = f(q, "C_PhoneNumber"), name = f(q, "C_Name"), company = f(q, "C_CompanyName"), id = f(q, "Id");
        if (!phoneOk(phone)) return reply(ERROR, "手机号格式错误");
        if (name.isEmpty() || company.isEmpty()) return reply(ERROR, "请填写完整的联系人信息");
        Store.Customer c = null;
        if (!id.isEmpty()) {
            for (Store.Customer x : me.Customers) if (String.valueOf(x.Id).equals(id)) c = x;
            if (c == null) return reply(ERROR, "联系人不存在");
        } else {
            c = new Store.Customer();
            c.Id = data.nextCustomerId++;
            me.Customers.add(c);
        }
        c.PhoneNumber = phone;
        c.Name = name;
        c.CompanyName = company;
        c.Default = num(f(q, "Default"), 0) == 1;
        if (c.Default) for (Store.Customer x : me.Customers) x.Default = x == c;
        return reply(OK, id.isEmpty() ? "新建成功" : "修改成功");
    }

    /** 自己的联系人，或发给自己的订单上的联系人。 */
    private Object[] userInfo(Store.Account me, int id) {
        for (Store.Account a : data.Accounts)
            for (Store.Customer c : a.Customers) {
                if (c.Id != id) continue;
                boolean visible = a == me;
                for (Store.PreOrder o : data.PreOrders)
                    visible |= o.CustomerId == id && me.PhoneNumber.equals(o.BossPhoneNumber) && a.PhoneNumber.equals(o.UpPhoneNumber);
                if (visible) return reply(OK, "获取成功", customer(c));
            }
        return reply(ERROR, "联系人不存在");
    }
}
