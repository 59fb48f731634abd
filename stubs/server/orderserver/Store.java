/*
 * Stand-in of the app's order server, for runs and tests on this machine only (the real server
 * cannot be had). This file holds the state it keeps: plain objects loaded by Gson from the seed
 * file (field names = seed keys), plus the lookups the endpoints in OrderServer share.
 * 订单服务替身：保存的状态与查询。
 */
package orderserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    public String HomeTitle;
    public List<Account> Accounts = new ArrayList<>();
    public List<Node> Tree = new ArrayList<>();
    public List<EsCategory> ES = new ArrayList<>();
    public List<PreOrder> PreOrders = new ArrayList<>();
    public Contact Contact;
    public List<AppVersion> Versions = new ArrayList<>();
    public Map<String, String> Pages = new HashMap<>();

    public static class Account {
        public String PhoneNumber, PassWord, Name, Email, CompanyName;
        public boolean Boss, LS, ES, MS60, GNSS;
        public List<String> TerminalCodes = new ArrayList<>();
        public List<Company> Companies = new ArrayList<>();
        public List<Customer> Customers = new ArrayList<>();
        public List<CartRow> Cart = new ArrayList<>();
        public transient byte[] HeadImageBytes;
        public int HeadImageVersion;
    }

    public static class Company {
        public String SAPCode, CompanyName, Channel, CAddress, CTel, CFax, CContacts, CBank, CTaxID, CBankAccount;

        /** 除传真外的字段都已填写 */
        public boolean filled() {
            for (String s : new String[]{CompanyName, Channel, CAddress, CTel, CContacts, CBank, CTaxID, CBankAccount}) {
                if (s == null || s.trim().isEmpty()) return false;
            }
            return true;
        }
    }

    public static class Customer {
        public int Id;
        public String Name, PhoneNumber, CompanyName;
        public boolean Default;
    }

    /** 一行商品：套餐（Codes 为逗号相连的配置编号）或 ES 单元（Codes 为物料号）。 */
    public static class Line {
        public String CommodityType, Codes, Versions, ResCode, OrderName, Remark;
        public int Count = 1;
    }

    public static class CartRow extends Line {
        public int ShopTrolleyId;
    }

    public static class PreOrder {
        public int PreOrderId, CustomerId;
        public String PreOrderNum, UpPhoneNumber, UpName, BossPhoneNumber, Remark = "";
        /** 1 待处理，2 已提交 */
        public int Index = 1;
        public String OrderType = "", SAPCode = "", BLSendEmail = "", CustomOrderNum = "";
        public List<Line> Lines = new ArrayList<>();
    }

    /** 商品树的一级：有 Children 的是中间级，有 Configs 的是末级（End）。 */
    public static class Node {
        public String ShortCode, Name, Intro, ImgUrl, HtmlUrl, Title, Price, PriceOpen;
        public List<Node> Children;
        public List<Config> Configs;
        public transient String path;
    }

    public static class Config {
        public String Code, Name, Intro, ImgUrl, ConvertibleBtnContent;
        public int Version, Convertible;
        public List<Part> Items = new ArrayList<>();
    }

    public static class Part {
        public String Code, Name;
        public int Count, Invalid;
    }

    public static class EsCategory {
        public int ShortCode;
        public String Name;
        public List<EsGroup> ContentList = new ArrayList<>();
    }

    public static class EsGroup {
        public int ShortCode;
        public String Name;
        public List<EsUnit> UnitList = new ArrayList<>();
    }

    public static class EsUnit {
        public int ShortCode, Version;
        public String Name, MaterialNumber, ESType, Price, PriceOpen;
    }

    public static class AppVersion {
        public String OS, VersionCode, DownLoadUrl, Msg, UpdateDate;
        public int BuildNum;
    }

    public static class Contact {
        public String ServiceTel, SMSPlatform, ServiceMailbox, OfficialWebsite;
    }

    // ---- indexes built after loading ----
    transient Map<String, Config> configs = new HashMap<>();
    transient Map<String, Node> levelOfConfig = new HashMap<>();
    transient Map<String, EsUnit> units = new LinkedHashMap<>();
    transient int nextCustomerId = 1, nextCartId = 1, nextOrderId = 1;

    void index() {
        configs = new HashMap<>();
        levelOfConfig = new HashMap<>();
        units = new LinkedHashMap<>();
        indexNodes(Tree, "");
        for (EsCategory c : ES)
            for (EsGroup g : c.ContentList)
                for (EsUnit u : g.UnitList) units.put(u.MaterialNumber, u);
        for (Account a : Accounts) {
            for (Customer c : a.Customers) nextCustomerId = Math.max(nextCustomerId, c.Id + 1);
            for (CartRow r : a.Cart) nextCartId = Math.max(nextCartId, r.ShopTrolleyId + 1);
        }
        for (Account a : Accounts)
            for (CartRow r : a.Cart) {
                if (r.ShopTrolleyId == 0) r.ShopTrolleyId = nextCartId++;
                fillLine(r);
            }
        for (PreOrder o : PreOrders) nextOrderId = Math.max(nextOrderId, o.PreOrderId + 1);
        for (PreOrder o : PreOrders) {
            if (o.PreOrderId == 0) o.PreOrderId = nextOrderId++;
            if (o.PreOrderNum == null) o.PreOrderNum = orderNum(o.PreOrderId);
            Account up = account(o.UpPhoneNumber);
            if (o.UpName == null && up != null) o.UpName = up.Name;
            for (Line l : o.Lines) fillLine(l);
        }
    }

    private void indexNodes(List<Node> nodes, String prefix) {
        if (nodes == null) return;
        for (Node n : nodes) {
            n.path = prefix.isEmpty() ? n.Name : prefix + " " + n.Name;
            if (n.Configs != null)
                for (Config c : n.Configs) {
                    configs.put(c.Code, c);
                    levelOfConfig.put(c.Code, n);
                }
            indexNodes(n.Children, n.path);
        }
    }

    /** 种子里省略的版本号和名称按当前商品数据补齐。 */
    void fillLine(Line l) {
        if (l.Versions == null || l.Versions.isEmpty()) l.Versions = currentVersions(l.Codes);
        if (l.OrderName == null || l.OrderName.isEmpty()) l.OrderName = lineName(l);
        if (l.Remark == null) l.Remark = "";
    }

    static String orderNum(int id) {
        return String.format(Locale.ROOT, "YD%06d", id);
    }

    public Account account(String phone) {
        for (Account a : Accounts) if (a.PhoneNumber.equals(phone)) return a;
        return null;
    }

    public Account accountByTerminalCode(String code) {
        if (code == null || code.isEmpty()) return null;
        for (Account a : Accounts) if (a.TerminalCodes.contains(code)) return a;
        return null;
    }

    public PreOrder preOrder(int id) {
        for (PreOrder o : PreOrders) if (o.PreOrderId == id) return o;
        return null;
    }

    /** 商品树里 "-" 相连的 ResCode 指向的一级，"" 与找不到都返回 null。 */
    Node node(String resCode) {
        List<Node> level = Tree;
        Node found = null;
        for (String code : resCode.split("-")) {
            found = null;
            if (level != null) for (Node n : level) if (n.ShortCode.equals(code)) found = n;
            if (found == null) return null;
            level = found.Children;
        }
        return found;
    }

    static String[] codes(String joined) {
        return joined == null || joined.trim().isEmpty() ? new String[0] : joined.trim().split("\\s*[,\\-]\\s*");
    }

    boolean isPackage(Line l) {
        return !"EnclosureSoftware".equals(l.CommodityType);
    }

    String currentVersions(String joined) {
        StringBuilder sb = new StringBuilder();
        for (String c : codes(joined)) {
            Integer v = configs.containsKey(c) ? Integer.valueOf(configs.get(c).Version)
                    : units.containsKey(c) ? Integer.valueOf(units.get(c).Version) : null;
            if (sb.length() > 0) sb.append(',');
            sb.append(v == null ? "" : String.valueOf(v));
        }
        return sb.toString();
    }

    /** 这行商品是否已失效：编号不存在、不在同一套餐，或版本已更新。 */
    boolean invalid(Line l) {
        String[] cs = codes(l.Codes);
        if (cs.length == 0) return true;
        if (!isPackage(l)) return !units.containsKey(cs[0]) || !currentVersions(cs[0]).equals(l.Versions);
        Node level = levelOfConfig.get(cs[0]);
        for (String c : cs) if (!configs.containsKey(c) || levelOfConfig.get(c) != level) return true;
        return !currentVersions(l.Codes).replace(" ", "").equals(l.Versions == null ? "" : l.Versions.replace(" ", ""));
    }

    String lineName(Line l) {
        String[] cs = codes(l.Codes);
        if (cs.length == 0) return "";
        if (!isPackage(l)) return units.containsKey(cs[0]) ? units.get(cs[0]).Name : cs[0];
        Node level = levelOfConfig.get(cs[0]);
        return level == null ? cs[0] : level.path;
    }

    /** 单价：open 为 true 时取指导价 PriceOpen，否则取传输价 Price。 */
    double unitPrice(Line l, boolean open) {
        String[] cs = codes(l.Codes);
        if (cs.length == 0) return 0;
        String p;
        if (isPackage(l)) {
            Node level = levelOfConfig.get(cs[0]);
            p = level == null ? null : open ? level.PriceOpen : level.Price;
        } else {
            EsUnit u = units.get(cs[0]);
            p = u == null ? null : open ? u.PriceOpen : u.Price;
        }
        try {
            return p == null ? 0 : Double.parseDouble(p);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** 一行商品里的各个单元（套餐的每个配置，或 ES 单元本身）。 */
    List<Map<String, Object>> unitsOf(Line l) {
        List<Map<String, Object>> list = new ArrayList<>();
        int invalid = invalid(l) ? 1 : 0;
        for (String c : codes(l.Codes)) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("Code", c);
            if (isPackage(l)) {
                Config cf = configs.get(c);
                u.put("Name", cf == null ? c : cf.Name);
                u.put("ImgUrl", cf == null || cf.ImgUrl == null ? "" : cf.ImgUrl);
                u.put("Type", l.CommodityType);
            } else {
                EsUnit eu = units.get(c);
                u.put("Name", eu == null ? c : eu.Name);
                u.put("ImgUrl", "");
                u.put("Type", eu == null ? l.CommodityType : eu.ESType);
            }
            u.put("Count", l.Count);
            u.put("Remark", l.Remark);
            u.put("Invalid", invalid);
            list.add(u);
            if (!isPackage(l)) break;
        }
        return list;
    }

    /** 配置详情：每个配置（或 ES 单元）一组，组内是零件；times 为件数倍数。 */
    List<Map<String, Object>> partsOf(Line l, int times) {
        List<Map<String, Object>> groups = new ArrayList<>();
        int lineInvalid = invalid(l) ? 1 : 0;
        for (String c : codes(l.Codes)) {
            Map<String, Object> g = new LinkedHashMap<>();
            List<Map<String, Object>> items = new ArrayList<>();
            Config cf = configs.get(c);
            EsUnit eu = units.get(c);
            if (cf != null) {
                g.put("Name", cf.Name);
                g.put("Type", "Package");
                for (Part p : cf.Items) items.add(item(p.Code, p.Name, p.Count * times, p.Invalid));
            } else if (eu != null) {
                g.put("Name", eu.Name);
                g.put("Type", eu.ESType);
                items.add(item(eu.MaterialNumber, eu.Name, times, 0));
            } else {
                g.put("Name", c);
                g.put("Type", l.CommodityType);
            }
            g.put("Invalid", cf == null && eu == null ? 1 : lineInvalid);
            g.put("ItemList", items);
            groups.add(g);
        }
        return groups;
    }

    private static Map<String, Object> item(String code, String name, int count, int invalid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Name", name);
        m.put("Count", String.valueOf(count));
        m.put("Invalid", invalid);
        return m;
    }
}
