// Stand-in for the app's own server (the endpoints of com.task.jjb.net.network.ApiService): what each
// path answers, worked out from the state kept in memory and the static lists of localserver/seed.json.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Endpoint handlers and their state; ApiServer calls answer() under a lock on this object. */
final class Api {
    static final int SUCCESS = 200, BAD = 400, TOKEN_INVALID = 401, NOT_FOUND = 404;
    static final int PAGE = 10, TOP = 10, AWARDS = 6;
    static final String APK_PATH = "/apk/app-release.apk";
    private static final String P = "/wechat/api/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** One request: its path, form/query fields, "token" header values and uploaded file. */
    static final class Req {
        String path;
        Map<String, String> form = new HashMap<>();
        List<String> tokens = new ArrayList<>();
        byte[] file;
        String fileName = "", fileType = "application/octet-stream";
        User user;

        String s(String... keys) {
            for (String k : keys) if (form.get(k) != null && !form.get(k).isEmpty()) return form.get(k).trim();
            return "";
        }

        int i(String key, int def) {
            try { return Integer.parseInt(s(key)); } catch (NumberFormatException e) { return def; }
        }
    }

    /** A refusal answered in the envelope with its code and msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { Object on(Req r); }

    static final class User {
        int id, sex, teacherId, createTime, lastLogin, invitedAt, daren, alipayTime;
        String code, openid, nickname, headimgurl, inviteCode, gender = "0", age = "", job = "", phone = "";
        String province = "", city = "", card = "", userCard = "0", cardEndDate = "", alipayAccount = "", alipayName = "";
        long balance, earned, withdrawn; // cents
        boolean welfareSeen;
        final Set<String> signDays = new TreeSet<>(), readNews = new HashSet<>();
        final TreeMap<String, Integer> clockDays = new TreeMap<>(); // day -> clock-in record id
        final Map<String, Integer> videos = new HashMap<>();        // day -> videos watched
    }

    static final class Step { int id, taskId, stepType, isUploadImg; String stepExplain, stepImg; }

    static final class Task {
        int id, userId, categoryId, cycle, taskNum, endTime, isRec, payStatus, payTime, isSuspend, isDel, checkAdmin, createTime, status;
        String title, icon, desc, joinExplain, outTradeNo = "", checkRemark = "";
        long price, userPrice, totalFee;
        List<Step> steps = new ArrayList<>();
    }

    /** A user's take of a task: 1 joined, 2 submitted, 3 passed, 4 refused. */
    static final class Join {
        int id, taskId, userId, status = 1, submitTime, checkTime, createTime;
        String submitContent = "", submitPicture = "", checkReason = "";
    }

    /**
     * A line of a user's record: type 1 income, 2 spending, 3 withdrawal, 0 activity without money; formType
     * 1 task, 2 invitation, 3 sign-in, 4 news, 5 game play, 6 video, 7 card, 8 clock-in, 0 other.
     */
    static final class Entry {
        int id, userId, type, formType, formId, createTime, status;
        long money;
        String title, detail = "", ref = ""; // ref: the game id of a play report, the article of a news reward
    }

    /** Game/task progress written by add-task-log; taskType 1 = task id, else a game's adid. */
    static final class GameLog {
        int id, userId, taskType, step, totalStep, createTime, updateTime;
        String target, title, icon, adlink, money;
    }

    static final class Red {
        int id, userId, type, fromUserId, signId, isOpen, createTime, receiveTime;
        long money;
        String taskTitle;
    }

    static final class Message { int id, userId, type, formId, createTime; String title, content; }

    private final Gson gson = new Gson();
    private final JsonObject seed = loadSeed(), cfg = seed.getAsJsonObject("config");
    private final String base;
    private final Random random = new Random();
    private int nextId = 1000;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>(); // access_token -> code
    final Map<String, String> phoneCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Join> joins = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final List<GameLog> gameLogs = new ArrayList<>();
    final List<Red> reds = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>(), bare = new HashSet<>();

    Api(String base) {
        this.base = base;
        JsonObject pub = seed.getAsJsonObject("publisher");
        User official = new User();
        official.id = pub.get("id").getAsInt();
        official.nickname = pub.get("nickname").getAsString();
        official.headimgurl = pub.get("headimgurl").getAsString();
        official.openid = official.inviteCode = "";
        official.createTime = now();
        users.put(official.id, official);
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject s = e.getAsJsonObject();
            Task t = newTask(official.id, s.get("title").getAsString(), s.get("desc").getAsString(), s.get("joinExplain").getAsString(),
                    s.get("icon").getAsString(), s.get("categoryId").getAsInt(), s.get("cycle").getAsInt(), cents(s.get("price").getAsString()),
                    cents(s.get("userPrice").getAsString()), s.get("taskNum").getAsInt(), now() + 30 * 86400, s.getAsJsonArray("steps"));
            t.isRec = s.get("isRec").getAsInt();
            markPaid(t);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            message(0, m.get("type").getAsInt(), m.get("title").getAsString(), m.get("content").getAsString(), 0);
        }
        routes();
    }

    // ---------------------------------------------------------------- dispatch

    private void routes() {
        open(P + "login/login", this::login);
        user(P + "upload/upload", this::upload);
        user(P + "home/getHomeData", this::homeData);
        open(P + "home/getNotice", r -> seed.get("notices"));
        open(P + "home/getCloseList", r -> cfg.get("closeList"));
        open(P + "home/release", this::release);
        user(P + "index/index", this::index);
        user(P + "index/bind", r -> { if (!r.s("npm").isEmpty()) bindInviter(r.user, r.s("npm")); return none(); });
        // tasks
        user(P + "task/getTaskList", this::taskHall);
        user(P + "task/task-list", this::taskList);
        user(P + "task/get-task-detail", this::taskDetail);
        user(P + "task/createTask", this::createTask);
        user(P + "task/updateTask", this::updateTask);
        user(P + "task/updateSuspendStatus", this::suspendTask);
        user(P + "user/getUserTaskList", this::myTasks);
        user(P + "task/joinTask", this::joinTask);
        user(P + "task/submitTask", this::submitTask);
        user(P + "task/joinTaskList", this::joinedTasks);
        user(P + "task/checkTaskList", this::auditList);
        user(P + "task/checkTask", this::audit);
        // games, videos, sign-in
        user(P + "game/list", this::gameList);
        user(P + "game/joined", r -> list(joinedGames(r.user), g -> pick(g, GAME_LIST)));
        user(P + "game/recommend", this::recommend);
        user(P + "game/add-play-time", this::addPlayTime);
        user(P + "game/add-video-num", this::addVideo);
        user(P + "game/add-task-log", this::addTaskLog);
        user(P + "game/get-task-log", r -> page(mine(gameLogs, r.user, g -> g.userId), r, "dataList", g -> pick(gameLogJson(g), TASK_LOG)));
        user(P + "game/ranking", this::ranking);
        user(P + "game/ranking-more", r -> {
            List<JsonObject> rows = rankRows(week(r), week(r).plusWeeks(1));
            return o("rankingList", rows.subList(Math.min(TOP, rows.size()), rows.size()));
        });
        user(P + "game/user-ranking", r -> list(games(), g -> pick(g, DAY_RANK)));
        user(P + "game/user-day-ranking", r -> list(games(), g -> pick(g, DAY_RANK)));
        user(P + "sign/sign-by-user", this::signIn);
        user(P + "sign/get-sign-by-log", this::signPage);
        user(P + "user/getSignStatus", this::clockStatus);
        user(P + "user/doSignIn", this::clockIn);
        user(P + "user/doReceiveSignRed", this::clockRed);
        user(P + "welfare/updateWelfareStatus", r -> { r.user.welfareSeen = true; return none(); });
        // user
        user(P + "user/getUserInfo", r -> userInfo(r.user));
        user(P + "user/save-user-info", this::saveUserInfo);
        user(P + "user/getBindPhoneCode", this::phoneCode);
        user(P + "user/bindPhone", this::bindPhone);
        user(P + "user/doBindInviteCode", r -> { bindInviter(r.user, need(r, "invite_code")); return none(); });
        user(P + "user/doUserDaren", r -> { r.user.daren = 1; return none(); });
        user(P + "user/message-list", this::messageList);
        open(P + "user/help", r -> seed.get("help"));
        // money
        user(P + "account/account-list", r -> page(moneyEntries(r.user, -1), r, "dataList", this::accountRow));
        user(P + "user/accountList", r -> page(moneyEntries(r.user, -1), r, "data", this::accountRow));
        user(P + "account/day-task-log", this::dayTaskLog);
        user(P + "account/get-withdraw-list", this::withdrawList2);
        user(P + "user/getWithdrawList", r -> page(moneyEntries(r.user, 3), r, "data", this::accountRow));
        user(P + "account/get-withdraw-config", this::withdrawConfig);
        user(P + "user/doApplyWithdraw", this::withdraw);
        user(P + "account/get-alipay", r -> o("id", r.user.alipayTime == 0 ? 0 : r.user.id, "account", r.user.alipayAccount,
                "userId", r.user.id, "realName", r.user.alipayName, "createTime", r.user.alipayTime));
        user(P + "account/bind-alipay", this::bindAlipay);
        // userType 1: the four cards of VipActivity; userType 2: the 超级会员 card NewVipActivity sells for 9.9元.
        user(P + "card/getCardList", r -> list(cards(1), c -> pick(c, "id", "title", "money", "note")));
        user(P + "user/getCard", r -> cards(2).get(0));
        user(P + "card/buyCard", this::buyCard);
        // invitations
        user(P + "invite/invite-data", this::inviteData);
        user(P + "invite/invite-account", this::inviteAccount);
        user(P + "invite/user-list", this::inviteUsers);
        user(P + "invite/user-account", this::inviteEntries);
        user(P + "invite/invite-red", r -> page(mine(reds, r.user, x -> x.userId), r, "dataList", this::redJson));
        user(P + "user/getInviteCountLog", this::inviteMonths);
        user(P + "user/getUserInviteList", this::inviteLog);
        // news
        open(P + "news/channelList", r -> list(elements(seed.getAsJsonArray("newsChannels")), c -> pick(c, CHANNEL)));
        open(P + "news/messageList", r -> list(news(r.s("channelId")), n -> pick(n, NEWS)));
        user(P + "news/callBack", this::newsRead);
        // plain answers, no envelope
        bare("/sns/oauth2/access_token", this::wxToken);
        bare("/sns/userinfo", this::wxUser);
        bare("/v7/res/channel", r -> feed(list(elements(seed.getAsJsonArray("newsChannels")), c -> pick(c, CHANNEL)), "success"));
        bare("/v3/message/list", r -> feed(list(news(r.s("channelId")), this::feedItem), 0));
    }

    private void open(String path, Handler h) { routes.put(path, h); open.add(path); }

    private void user(String path, Handler h) { routes.put(path, h); }

    private void bare(String path, Handler h) { open(path, h); bare.add(path); }

    Object answer(Req r) {
        Handler h = routes.get(r.path);
        if (h == null) return envelope(NOT_FOUND, "no such path: " + r.path, null);
        if (!open.contains(r.path)) {
            for (String t : r.tokens) if (tokens.containsKey(t)) { r.user = users.get(tokens.get(t)); break; }
            if (r.user == null) return envelope(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        try {
            Object data = h.on(r);
            return bare.contains(r.path) ? data : envelope(SUCCESS, "ok", data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    private JsonObject envelope(int code, String msg, Object data) { return o("code", code, "msg", msg, "data", data); }

    // ---------------------------------------------------------------- login and user

    private Object login(Req r) {
        String code = need(r, "code");
        User u = userByCode(code);
        u.lastLogin = now();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return o("token", token, "userInfo", o("id", str(u.id), "nickname", u.nickname, "headimgurl", u.headimgurl,
                "gender", u.gender, "age", u.age, "job", u.job, "phone", u.phone));
    }

    private User userByCode(String code) {
        for (User u : users.values()) if (code.equals(u.code)) return u;
        User u = new User();
        u.id = nextId++;
        u.code = code;
        u.openid = "openid_" + code;
        u.nickname = "微信用户" + u.id;
        u.headimgurl = "https://static.app.example/avatar/default.png";
        u.inviteCode = String.valueOf(100000 + u.id);
        u.createTime = now();
        users.put(u.id, u);
        for (JsonElement e : seed.getAsJsonArray("redPackets")) {
            JsonObject s = e.getAsJsonObject();
            red(u.id, cents(s.get("money").getAsString()), s.get("type").getAsInt(), s.get("taskTitle").getAsString(), 0);
        }
        return u;
    }

    private JsonObject userInfo(User u) {
        List<User> invitees = invitees(u);
        return o("card", u.card, "city", u.city, "create_time", u.createTime, "headimgurl", u.headimgurl, "id", u.id,
                "last_login_time", u.lastLogin, "level", "0".equals(u.userCard) ? 0 : 1, "nickname", u.nickname, "openid", u.openid,
                "phone", u.phone, "province", u.province, "userCard", u.userCard, "cardEndDate", u.cardEndDate,
                "total", yuan(todayIncome(u)), "totalMoney", yuan(u.earned), "teacherId", str(u.teacherId),
                "surplusMoney", yuan(u.balance), "sex", u.sex, "gender", u.gender, "age", u.age, "job", u.job, "status", 1,
                "unionid", "union_" + u.openid, "friendNum", str(invitees.size()), "friendIncomeMoney", yuan(inviteIncome(u, null)),
                "inviteCode", u.inviteCode, "download", base + APK_PATH, "withdraw_money", yuan(u.withdrawn));
    }

    private Object saveUserInfo(Req r) {
        User u = r.user;
        if (!r.s("gender").isEmpty()) {
            u.gender = r.s("gender");
            u.sex = parseInt(u.gender);
        }
        if (!r.s("age").isEmpty()) u.age = r.s("age");
        if (!r.s("job").isEmpty()) u.job = r.s("job");
        if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
        if (!r.s("headimgurl").isEmpty()) u.headimgurl = r.s("headimgurl");
        if (!r.s("province").isEmpty()) u.province = r.s("province");
        if (!r.s("city").isEmpty()) u.city = r.s("city");
        return none();
    }

    private Object phoneCode(Req r) {
        String phone = need(r, "phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(BAD, "手机号格式不正确");
        phoneCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return "";
    }

    private Object bindPhone(Req r) {
        String phone = need(r, "phone");
        if (!need(r, "code").equals(phoneCodes.get(phone))) throw new Fail(BAD, "验证码错误");
        phoneCodes.remove(phone);
        r.user.phone = phone;
        return none();
    }

    private Object upload(Req r) {
        if (r.file == null) throw new Fail(BAD, "没有上传文件");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
        String name = (uploads.size() + 1) + ext;
        uploads.put(name, r.file);
        uploadTypes.put(name, r.fileType);
        return o("url", base + "/files/" + name);
    }

    /**
     * Unlike WeChat's oauth2 access_token endpoint, this stub does not check appid, secret or
     * grant_type. WeChat also accepts each code it issued only once, while this stub takes any
     * non-empty code any number of times and derives openid and unionid from the code itself.
     */
    private Object wxToken(Req r) {
        if (r.s("code").isEmpty()) return o("errcode", 40029, "errmsg", "invalid code");
        String at = UUID.randomUUID().toString().replace("-", "");
        wxTokens.put(at, r.s("code"));
        return o("access_token", at, "expires_in", 7200, "refresh_token", "r" + at, "openid", "openid_" + r.s("code"),
                "scope", "snsapi_userinfo", "unionid", "union_openid_" + r.s("code"));
    }

    /**
     * Unlike WeChat's sns/userinfo, which also takes openid and answers the account's own profile,
     * this stub ignores openid. It gives every caller the same avatar and no province or city, and
     * takes the nickname and sex from this server's user with the same code, if there is one.
     */
    private Object wxUser(Req r) {
        String code = wxTokens.get(r.s("access_token"));
        if (code == null) return o("errcode", 40001, "errmsg", "invalid access_token");
        User known = null;
        for (User u : users.values()) if (code.equals(u.code)) known = u;
        return o("openid", "openid_" + code, "nickname", known == null ? "微信用户" : known.nickname, "sex", known == null ? 0 : known.sex,
                "province", "", "city", "", "country", "CN", "headimgurl", "https://static.app.example/avatar/default.png",
                "privilege", new ArrayList<String>(), "unionid", "union_openid_" + code);
    }

    // ---------------------------------------------------------------- home

    private Object release(Req r) {
        JsonObject rel = cfg.getAsJsonObject("release").deepCopy();
        rel.addProperty("androidUrl", base + APK_PATH);
        return rel;
    }

    private Object homeData(Req r) {
        User u = r.user;
        return o("userAccount", o("total", yuan(todayIncome(u)), "surplusMoney", yuan(u.balance), "totalMoney", yuan(u.earned)),
                "topAdList", cfg.get("topAdList"), "bottomAdList", cfg.get("bottomAdList"),
                "recTaskList", list(hall(t -> t.isRec == 1), t -> pick(taskJson(t), REC_TASK)));
    }

    private Object index(Req r) {
        User u = r.user;
        List<JsonObject> ranks = elements(seed.getAsJsonArray("ranks"));
        List<JsonObject> welfareRanks = new ArrayList<>();
        for (int i = 0; i < ranks.size(); i++) {
            JsonObject w = pick(ranks.get(i), "nickname", "headimgurl", "income", "userId", "totalIncome");
            w.addProperty("rangking", str(i + 1));
            welfareRanks.add(w);
        }
        LocalDate today = LocalDate.now();
        String[] dayRank = {"nickname", "headimgurl", "income", "userId", "totalIncome"};
        List<JsonObject> easy = list(games(), g -> pick(gameLogJson(logOf(g, u.id)), DOING));
        // The app reads the first in-progress entry as the daily sign-in entry, the others as the user's tasks.
        List<JsonObject> joined = new ArrayList<>();
        joined.add(pick(gameLogJson(newLog(u.id, 92, "", "每日签到", "", "", "0.00", 0)), DOING));
        joined.addAll(list(mine(gameLogs, u, g -> g.userId), g -> pick(gameLogJson(g), DOING)));
        return o("doing", o("hasSign", u.signDays.contains(today()) ? "1" : "0", "joinedGame", joined, "easyGame", easy),
                "welfareMoney", u.welfareSeen ? "0" : cfg.get("welfareMoney").getAsString(),
                "welfare", o("ranking", welfareRanks, "inviteList", list(invitees(u), x -> o("userId", str(x.id)))),
                "ranking", o("today", list(rankRows(today, today.plusDays(1)), x -> pick(x, dayRank)),
                        "yestoday", list(rankRows(today.minusDays(1), today), x -> pick(x, dayRank))),
                "watchVideoNum", u.videos.getOrDefault(today(), 0),
                "wechatCustomer", cfg.get("wechatCustomer"),
                "userAccount", o("total", yuan(todayIncome(u)), "surplusMoney", yuan(u.balance), "notice", cfg.get("notice"),
                        "isShowNotice", cfg.get("isShowNotice"), "totalMoney", yuan(u.earned)),
                "recommend", recs(REC),
                "allin", seed.get("allin"));
    }

    // ---------------------------------------------------------------- tasks

    private Task newTask(int userId, String title, String desc, String explain, String icon, int category, int cycle,
                         long price, long userPrice, int num, int endTime, JsonArray steps) {
        Task t = new Task();
        t.id = nextId++;
        t.userId = userId;
        t.title = title;
        t.desc = desc;
        t.joinExplain = explain;
        t.icon = icon;
        t.categoryId = category;
        t.cycle = cycle;
        t.price = price;
        t.userPrice = userPrice;
        t.taskNum = num;
        t.totalFee = price * num;
        t.endTime = endTime;
        t.createTime = now();
        t.outTradeNo = "T" + t.createTime + t.id;
        setSteps(t, steps);
        tasks.add(t);
        return t;
    }

    /** step_params: the JSON list of steps the release screens send. */
    private static JsonArray steps(Req r) {
        try {
            return r.s("step_params").isEmpty() ? new JsonArray() : JsonParser.parseString(r.s("step_params")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(BAD, "步骤格式错误");
        }
    }

    /** Steps come as the app sends them (step_type, ...) or as the seed writes them (stepType, ...). */
    private void setSteps(Task t, JsonArray steps) {
        t.steps = new ArrayList<>();
        for (JsonElement e : steps) {
            if (!e.isJsonObject() || field(e.getAsJsonObject(), "step_type", "stepType") == null) throw new Fail(BAD, "步骤格式错误");
            JsonObject s = e.getAsJsonObject();
            Step st = new Step();
            st.id = nextId++;
            st.taskId = t.id;
            st.stepType = parseInt(text(field(s, "step_type", "stepType")));
            st.stepExplain = text(field(s, "step_explain", "stepExplain"));
            st.stepImg = text(field(s, "step_img", "stepImg"));
            st.isUploadImg = parseInt(text(field(s, "is_upload_img", "isUploadImg")));
            t.steps.add(st);
        }
    }

    private void markPaid(Task t) {
        t.payStatus = 1;
        t.payTime = now();
        t.status = 1;
        t.checkAdmin = 3;
    }

    private List<Task> hall(Predicate<Task> filter) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks) if (t.status == 1 && t.isSuspend == 0 && t.isDel == 0 && filter.test(t)) out.add(t);
        out.sort(Comparator.comparingInt((Task t) -> t.createTime).thenComparingInt(t -> t.id).reversed());
        return out;
    }

    private Object taskHall(Req r) {
        int type = r.i("type", 0);
        boolean rec = "1".equals(r.s("is_rec"));
        List<Task> list = hall(t -> (type < 1 || t.categoryId == type) && (!rec || t.isRec == 1));
        if ("0".equals(r.s("price"))) list.sort(Comparator.comparingLong(t -> t.price));
        if ("1".equals(r.s("price"))) list.sort(Comparator.comparingLong((Task t) -> t.price).reversed());
        return page(list, r, "list", t -> pick(taskJson(t), HALL_TASK));
    }

    /** type 0 all and 1 newest (both newest first), 2 simple tasks, 3 highest price first. */
    private Object taskList(Req r) {
        int type = r.i("type", 0);
        List<Task> list = hall(t -> type != 2 || t.categoryId == 1);
        if (type == 3) list.sort(Comparator.comparingLong((Task t) -> t.price).reversed());
        return page(list, r, "taskList", t -> pick(taskJson(t), APP_TASK));
    }

    private Object taskDetail(Req r) {
        Task t = task(need(r, "id", "task_id"));
        User pub = users.get(t.userId);
        Join mine = joinOf(t.id, r.user.id);
        JsonObject j = pick(taskJson(t), DETAIL_TASK);
        j.add("userInfo", o("id", pub.id, "nickname", pub.nickname, "sex", pub.sex, "phone", pub.phone, "province", pub.province,
                "city", pub.city, "headimgurl", pub.headimgurl, "unionid", "union_" + pub.openid, "openid", pub.openid,
                "surplus_money", yuan(pub.balance), "withdraw_money", yuan(pub.withdrawn), "invite_code", pub.inviteCode,
                "status", 1, "level", 0, "is_daren", pub.daren, "last_login_time", pub.lastLogin, "create_time", pub.createTime));
        // The detail's step views load stepImg as it comes, so an image stored here is answered at this server's address.
        JsonArray steps = gson.toJsonTree(t.steps).getAsJsonArray();
        for (JsonElement s : steps) {
            String img = s.getAsJsonObject().get("stepImg").getAsString();
            if (img.startsWith("/files/")) s.getAsJsonObject().addProperty("stepImg", base + img);
        }
        j.add("stepParams", steps);
        j.addProperty("isJoin", mine == null ? "0" : "1");
        Join shown = mine != null ? mine : new Join();
        if (mine == null) shown.status = 0;
        j.add("joinTaskDetail", pick(joinJson(shown, t), JOIN_DETAIL));
        return j;
    }

    private Object createTask(Req r) {
        User u = r.user;
        long price = cents(need(r, "price"));
        int num = parseInt(need(r, "task_num"));
        if (price <= 0 || num <= 0) throw new Fail(BAD, "单价和名额必须大于0");
        Task t = newTask(u.id, need(r, "title"), r.s("desc"), r.s("join_explain"), r.s("icon"), r.i("category_id", 1),
                parseInt(r.s("cycle")), price, cents(r.s("user_price")), num, endTime(r.s("end_time")), steps(r));
        boolean fromBalance = u.balance >= t.totalFee;
        if (fromBalance) {
            markPaid(t);
            record(u, -t.totalFee, 2, "发布任务-" + t.title, 1, t.id);
        }
        return o("payType", fromBalance ? 0 : 1, "taskId", t.id, "appApiParameters", payParams(fromBalance ? null : t.outTradeNo));
    }

    private Object updateTask(Req r) {
        Task t = ownTask(r);
        if (!r.s("title").isEmpty()) t.title = r.s("title");
        if (!r.s("desc").isEmpty()) t.desc = r.s("desc");
        if (!r.s("join_explain").isEmpty()) t.joinExplain = r.s("join_explain");
        if (!r.s("step_params").isEmpty()) setSteps(t, steps(r));
        return none();
    }

    private Object suspendTask(Req r) {
        Task t = ownTask(r);
        if (!r.s("is_suspend").isEmpty()) t.isSuspend = r.i("is_suspend", 0);
        if (!r.s("is_del").isEmpty()) t.isDel = r.i("is_del", 0);
        return none();
    }

    /** The user's published tasks; status 1 = running (paid), 0 = waiting for payment; none = all. */
    private Object myTasks(Req r) {
        int status = r.i("status", -1);
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) if (t.userId == r.user.id && t.isDel == 0 && (status < 0 || t.status == status)) list.add(0, t);
        return page(list, r, "data", t -> pick(taskJson(t), MY_TASK));
    }

    private Object joinTask(Req r) {
        Task t = task(need(r, "task_id", "id"));
        if (t.status != 1 || t.isSuspend == 1 || t.isDel == 1) throw new Fail(BAD, "任务已停止");
        if (t.userId == r.user.id) throw new Fail(BAD, "不能领取自己发布的任务");
        if (joinOf(t.id, r.user.id) != null) throw new Fail(BAD, "已领取该任务");
        if (joinCount(t) >= t.taskNum) throw new Fail(BAD, "任务名额已满");
        Join j = new Join();
        j.id = nextId++;
        j.taskId = t.id;
        j.userId = r.user.id;
        j.createTime = now();
        joins.add(j);
        return none();
    }

    private Object submitTask(Req r) {
        Join j = joinOf(task(need(r, "task_id", "id")).id, r.user.id);
        if (j == null) throw new Fail(BAD, "请先领取任务");
        if (j.status != 1 && j.status != 4) throw new Fail(BAD, "任务已提交");
        j.status = 2;
        j.submitContent = r.s("submit_content", "content");
        j.submitPicture = r.s("submit_picture", "picture", "images");
        j.submitTime = now();
        return none();
    }

    private Object joinedTasks(Req r) {
        int status = r.i("status", 0);
        List<Join> list = new ArrayList<>();
        for (Join j : joins) if (j.userId == r.user.id && (status < 1 || j.status == status)) list.add(0, j);
        return page(list, r, "list", j -> pick(joinJson(j, taskById(j.taskId)), JOINED));
    }

    /** Submissions to the user's tasks; tab 1 waiting (join status 2), 2 passed (3), 3 refused (4). */
    private Object auditList(Req r) {
        int status = r.i("status", 1) + 1;
        String taskId = r.s("task_id");
        List<Join> list = new ArrayList<>();
        for (Join j : joins) {
            Task t = taskById(j.taskId);
            if (t.userId == r.user.id && j.status == status && (taskId.isEmpty() || taskId.equals(str(t.id)))) list.add(0, j);
        }
        return page(list, r, "list", j -> pick(joinJson(j, taskById(j.taskId)), AUDIT));
    }

    /** status 1 passes the submission (the joiner earns the task price), 2 refuses it. */
    private Object audit(Req r) {
        Join j = null;
        for (Join x : joins) if (str(x.id).equals(need(r, "id"))) j = x;
        if (j == null || taskById(j.taskId).userId != r.user.id) throw new Fail(BAD, "记录不存在");
        if (j.status != 2) throw new Fail(BAD, "该记录已审核");
        Task t = taskById(j.taskId);
        boolean pass = r.i("status", 0) == 1;
        j.status = pass ? 3 : 4;
        j.checkReason = r.s("check_reason");
        j.checkTime = now();
        if (pass) record(users.get(j.userId), t.price, 1, "任务奖励-" + t.title, 1, t.id);
        message(j.userId, 2, pass ? "任务审核通过" : "任务审核未通过",
                t.title + (pass ? " 奖励" + yuan(t.price) + "元已到账" : " " + j.checkReason), t.id);
        return none();
    }

    private Task ownTask(Req r) {
        Task t = task(need(r, "id"));
        if (t.userId != r.user.id) throw new Fail(BAD, "只能修改自己发布的任务");
        return t;
    }

    private Task task(String id) {
        for (Task t : tasks) if (str(t.id).equals(id) && t.isDel == 0) return t;
        throw new Fail(BAD, "任务不存在");
    }

    private Task taskById(int id) {
        for (Task t : tasks) if (t.id == id) return t;
        throw new IllegalStateException("task " + id);
    }

    private Join joinOf(int taskId, int userId) {
        for (Join j : joins) if (j.taskId == taskId && j.userId == userId) return j;
        return null;
    }

    private int joinCount(Task t) {
        int n = 0;
        for (Join j : joins) if (j.taskId == t.id) n++;
        return n;
    }

    /** Every task field any bean reads; each endpoint picks its bean's keys from it. */
    private JsonObject taskJson(Task t) {
        int joined = joinCount(t);
        return o("id", t.id, "pid", 0, "type", t.categoryId, "title", t.title, "icon", t.icon, "desc", t.desc, "cycle", t.cycle,
                "price", yuan(t.price), "userPrice", yuan(t.userPrice), "status", t.status, "sort", 0, "userId", t.userId,
                "categoryId", t.categoryId, "joinExplain", t.joinExplain, "taskNum", t.taskNum, "joinNum", joined,
                "surplusNum", Math.max(0, t.taskNum - joined), "endTime", t.endTime, "isRec", t.isRec, "totalFee", yuan(t.totalFee),
                "outTradeNo", t.outTradeNo, "payStatus", t.payStatus, "payTime", t.payTime, "isSuspend", t.isSuspend, "isDel", t.isDel,
                "checkAdmin", t.checkAdmin, "checkRemark", t.checkRemark, "createTime", t.createTime, "submitContent", "", "submitPicture", "");
    }

    private JsonObject joinJson(Join j, Task t) {
        User u = users.get(j.userId);
        return o("id", j.id, "taskId", t.id, "taskUserId", t.userId, "userId", j.userId, "title", t.title, "icon", t.icon,
                "desc", t.desc, "cycle", t.cycle, "price", yuan(t.price), "categoryId", t.categoryId, "joinExplain", t.joinExplain,
                "status", j.status, "submitContent", j.submitContent, "submitPicture", j.submitPicture, "submitTime", j.submitTime,
                "checkReason", j.checkReason, "checkTime", j.checkTime, "createTime", j.createTime, "imgHostInfo", "",
                "nickname", u == null ? "" : u.nickname, "headimgurl", u == null ? "" : u.headimgurl, "isSelect", false);
    }

    // ---------------------------------------------------------------- games, videos, sign-in

    private List<JsonObject> games() { return elements(seed.getAsJsonArray("games")); }

    private JsonObject game(String adid) {
        for (JsonObject g : games()) if (g.get("adid").getAsString().equals(adid)) return g;
        return null;
    }

    private Object gameList(Req r) {
        String type = r.s("game_type", "type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : games()) if (type.isEmpty() || "0".equals(type) || g.get("gameType").getAsString().equals(type)) list.add(g);
        List<JsonObject> joined = new ArrayList<>();
        for (JsonObject g : joinedGames(r.user)) {
            JsonObject j = pick(g, "title", "icon", "adlink", "money");
            j.addProperty("stoptime", LocalDate.now().plusDays(7).toString());
            j.addProperty("num", str(playSeconds(r.user, g.get("adid").getAsString())));
            j.addProperty("showMoney", g.get("showmoney").getAsString());
            joined.add(j);
        }
        return o("gameList", list(list, g -> pick(g, GAME_LIST)), "gameType", seed.get("gameTypes"), "joinedGame", joined);
    }

    /** Seed games the user has played (add-play-time) or opened (add-task-log). */
    private List<JsonObject> joinedGames(User u) {
        Set<String> ids = new HashSet<>();
        for (Entry e : entries) if (e.userId == u.id && e.formType == 5) ids.add(e.ref);
        for (GameLog g : gameLogs) if (g.userId == u.id && g.taskType != 1) ids.add(g.target);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : games()) if (ids.contains(g.get("adid").getAsString())) out.add(g);
        return out;
    }

    private int playSeconds(User u, String gameId) {
        int s = 0;
        for (Entry e : entries) if (e.userId == u.id && e.formType == 5 && e.ref.equals(gameId)) s += parseInt(e.detail);
        return s;
    }

    private Object recommend(Req r) {
        List<JsonObject> rec = new ArrayList<>();
        for (JsonObject g : games()) if ("1".equals(g.get("recommendType").getAsString())) rec.add(pick(g, RECOMMEND));
        List<JsonObject> taskRows = list(hall(t -> true), t -> o("type", "1", "adlink", "", "title", t.title, "adid", "", "taskType", "1",
                "icon", t.icon, "price", yuan(t.price), "taskId", str(t.id), "joinNum", str(joinCount(t)), "awardList", new JsonArray()));
        return o("recommend", rec, "game", list(games(), g -> pick(g, "type", "adlink", "title", "adid", "taskType", "icon", "price", "joinNum", "awardList")),
                "task", taskRows);
    }

    private Object addPlayTime(Req r) {
        String gameId = need(r, "game_id");
        int seconds = parseInt(r.s("play_time"));
        JsonObject g = game(gameId);
        Entry e = record(r.user, 0, 0, "游戏时长-" + (g == null ? gameId : g.get("title").getAsString()), 5, 0);
        e.ref = gameId;
        e.detail = str(seconds);
        return none();
    }

    private Object addVideo(Req r) {
        r.user.videos.merge(today(), 1, Integer::sum);
        record(r.user, cents(cfg.get("videoReward").getAsString()), 1, "观看视频", 6, 0);
        return none();
    }

    private Object addTaskLog(Req r) {
        int type = r.i("task_type", 1);
        String target = need(r, "task_id");
        GameLog log = null;
        for (GameLog g : gameLogs) if (g.userId == r.user.id && g.taskType == type && g.target.equals(target)) log = g;
        if (log == null) {
            if (type == 1) {
                Task t = task(target);
                log = newLog(r.user.id, 1, target, t.title, t.icon, "", yuan(t.price), 1);
            } else {
                JsonObject g = game(target);
                if (g == null) throw new Fail(BAD, "游戏不存在");
                log = logOf(g, r.user.id);
                log.taskType = type;
            }
            log.id = nextId++;
            gameLogs.add(log);
        }
        log.updateTime = now();
        return "";
    }

    private GameLog logOf(JsonObject g, int userId) {
        return newLog(userId, parseInt(g.get("taskType").getAsString()), g.get("adid").getAsString(), g.get("title").getAsString(),
                g.get("icon").getAsString(), g.get("adlink").getAsString(), g.get("money").getAsString(), g.get("totalStep").getAsInt());
    }

    private GameLog newLog(int userId, int type, String target, String title, String icon, String adlink, String money, int steps) {
        GameLog g = new GameLog();
        g.userId = userId;
        g.taskType = type;
        g.target = target;
        g.title = title;
        g.icon = icon;
        g.adlink = adlink;
        g.money = money;
        g.totalStep = steps;
        g.createTime = g.updateTime = now();
        return g;
    }

    /** What GameTaskLogBean.DataList and IndexBean's JoinedGame / EasyGame read. */
    private JsonObject gameLogJson(GameLog g) {
        long daysLeft = Math.max(0, 7 - (now() - g.createTime) / 86400);
        return o("id", g.id, "step", g.step, "totalStep", g.totalStep, "money", "0.00", "nextMoney", g.money, "totalMoney", g.money,
                "showmoney", new BigDecimal(g.money).doubleValue(), "title", g.title, "adid", g.taskType == 1 ? "" : g.target,
                "taskId", g.taskType == 1 ? parseInt(g.target) : 0, "icon", g.icon, "adlink", g.adlink, "taskType", g.taskType,
                "userId", g.userId, "leaveDays", str(daysLeft), "stoptime", time(g.createTime + 7 * 86400),
                "createTime", time(g.createTime), "updateTime", time(g.updateTime));
    }

    private JsonObject recs(String[] keys) {
        List<JsonObject> rec1 = new ArrayList<>(), rec3 = new ArrayList<>();
        for (JsonObject g : games()) ("1".equals(g.get("recommendType").getAsString()) ? rec1 : rec3).add(pick(g, keys));
        // The app shows a group as one page of its first two picks, so a group of fewer than two is sent empty.
        if (rec1.size() < 2) rec1.clear();
        if (rec3.size() < 2) rec3.clear();
        return o("rec1", rec1, "rec2", list(games(), g -> pick(g, keys)), "rec3", rec3);
    }

    /**
     * The players by income in the days [from, to), highest first, each with its place and that place's award (the
     * seeded list's awards by place). The seeded players earn their seeded income in every period, the users what
     * their income lines of the period add up to; a user who earned nothing there is not ranked.
     */
    private List<JsonObject> rankRows(LocalDate from, LocalDate to) {
        List<JsonObject> ranks = elements(seed.getAsJsonArray("ranks")), out = new ArrayList<>();
        for (JsonObject x : ranks) out.add(pick(x, "nickname", "headimgurl", "income", "userId", "totalIncome"));
        for (User u : users.values()) {
            long income = income(u, from, to);
            if (income > 0) out.add(o("nickname", u.nickname, "headimgurl", u.headimgurl, "income", yuan(income), "userId", str(u.id),
                    "totalIncome", yuan(u.earned)));
        }
        out.sort(Comparator.comparingLong((JsonObject x) -> cents(x.get("income").getAsString())).reversed());
        for (int i = 0; i < out.size(); i++) {
            out.get(i).addProperty("rankNo", str(i + 1));
            out.get(i).addProperty("award", i < ranks.size() ? ranks.get(i).get("award").getAsString() : "0.00");
        }
        return out;
    }

    /** The Monday of the week asked for: "type" empty for this week, "last" for the week before. */
    private static LocalDate week(Req r) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        return "last".equals(r.s("type")) ? monday.minusWeeks(1) : monday;
    }

    private Object ranking(Req r) {
        // The screen lists the first TOP places, shows the prizes of the first AWARDS and numbers the "more" list from TOP + 1.
        LocalDate from = week(r), to = from.plusWeeks(1);
        List<JsonObject> all = rankRows(from, to), rows = all.subList(0, Math.min(TOP, all.size()));
        JsonObject mine = o("income", yuan(income(r.user, from, to)), "award", "0.00", "rankNo", "未上榜");
        for (JsonObject x : all) if (x.get("userId").getAsString().equals(str(r.user.id))) mine = pick(x, "income", "award", "rankNo");
        JsonObject welfare = cfg.getAsJsonObject("welfare").deepCopy();
        welfare.addProperty("startDate", from.format(DOTS));
        welfare.addProperty("endDate", to.minusDays(1).format(DOTS));
        return o("recommend", recs(BONUS_REC), "myRanking", mine,
                "welfare", welfare, "rankingList", rows, "awardList", list(rows.subList(0, Math.min(AWARDS, rows.size())), x -> pick(x, "headimgurl", "award", "rankNo")));
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
    private static int streak(Set<String> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d.toString())) d = d.minusDays(1);
        int n = 0;
        for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    /** Signed days of the running cycle of the given length. */
    private static int inCycle(Set<String> days, int cycle) {
        int n = streak(days), k = n % cycle;
        return k != 0 ? k : (n > 0 && days.contains(today()) ? cycle : 0);
    }

    private Object signIn(Req r) {
        User u = r.user;
        if (u.signDays.contains(today())) throw new Fail(BAD, "今日已签到");
        u.signDays.add(today());
        String reward = cfg.getAsJsonArray("signRewards").get(inCycle(u.signDays, 7) - 1).getAsString();
        record(u, cents(reward), 1, "签到奖励", 3, 0);
        return none();
    }

    private Object signPage(Req r) {
        User u = r.user;
        boolean signed = u.signDays.contains(today());
        int done = inCycle(u.signDays, 7);
        LocalDate start = LocalDate.now().minusDays(signed ? done - 1 : done);
        JsonArray rewards = cfg.getAsJsonArray("signRewards");
        List<JsonObject> log = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            log.add(o("date", start.plusDays(i).format(DateTimeFormatter.ofPattern("MM.dd")), "reward", rewards.get(i).getAsString(),
                    "isSign", i < done ? "1" : "0"));
        long total = 0;
        for (Entry e : entries) if (e.userId == u.id && e.formType == 3) total += e.money;
        int played = 0;
        for (GameLog g : gameLogs) if (g.userId == u.id && time(g.updateTime).startsWith(today())) played++;
        return o("signStatus", signed ? "1" : "0", "dayNum", str(done), "videoNum", cfg.get("videoNum").getAsString(),
                "gameNum", cfg.get("gameNum").getAsString(), "watchVideo", str(u.videos.getOrDefault(today(), 0)),
                "playGame", str(played), "totalDayNum", str(u.signDays.size()), "canSign", signed ? "0" : "1",
                "money", rewards.get(signed ? done - 1 : done % 7).getAsString(), "totalMoney", yuan(total),
                "gameList", list(games(), g -> pick(g, "type", "adlink", "adid", "title", "icon", "price", "joinNum", "taskType", "taskId")),
                "signLog", log);
    }

    private Object clockStatus(Req r) {
        User u = r.user;
        boolean clocked = u.clockDays.containsKey(today());
        int signInNum = cfg.get("signInNum").getAsInt(), shown = inCycle(u.clockDays.keySet(), signInNum);
        List<JsonObject> data = new ArrayList<>();
        LocalDate last = LocalDate.now().minusDays(clocked ? 0 : 1);
        for (int i = shown - 1; i >= 0; i--) {
            String day = last.minusDays(i).toString();
            int id = u.clockDays.get(day);
            data.add(o("createTime", day + " 00:00:00", "id", id, "logTime", day, "signId", id, "userId", u.id));
        }
        Red open = null;
        for (Red x : reds) if (x.userId == u.id && x.signId != 0 && x.isOpen == 0) open = x;
        return o("data", data, "message", clocked ? "今日已打卡" : "今日未打卡", "signInNum", signInNum, "status", clocked ? 2 : 1,
                "redInfo", open == null ? null : o("createTime", open.createTime, "id", open.id, "money", yuan(open.money),
                        "receiveTime", open.receiveTime, "signId", open.signId, "status", open.isOpen, "userId", u.id));
    }

    /** Clocks in today and grants today's red packet, which doReceiveSignRed pays out once. */
    private Object clockIn(Req r) {
        User u = r.user;
        if (u.clockDays.containsKey(today())) throw new Fail(BAD, "今日已打卡");
        int id = nextId++;
        u.clockDays.put(today(), id);
        red(u.id, cents(cfg.get("clockRedMoney").getAsString()), 3, "打卡红包", 0).signId = id;
        record(u, 0, 0, "每日打卡", 8, id);
        return none();
    }

    private Object clockRed(Req r) {
        Red red = null;
        for (Red x : reds) if (x.userId == r.user.id && x.signId != 0 && str(x.id).equals(need(r, "red_id"))) red = x;
        if (red == null) throw new Fail(BAD, "红包不存在");
        if (red.isOpen == 1) throw new Fail(BAD, "红包已领取");
        red.isOpen = 1;
        red.receiveTime = now();
        record(r.user, red.money, 1, "打卡红包", 8, red.id);
        return none();
    }

    // ---------------------------------------------------------------- money

    /** Adds a record line and moves the balance: income adds, spending and withdrawal subtract. */
    private Entry record(User u, long cents, int type, String title, int formType, int formId) {
        Entry e = new Entry();
        e.id = nextId++;
        e.userId = u.id;
        e.type = type;
        e.money = Math.abs(cents);
        e.title = title;
        e.formType = formType;
        e.formId = formId;
        e.createTime = now();
        entries.add(e);
        if (type == 1) {
            u.balance += e.money;
            u.earned += e.money;
        } else if (type != 0) {
            u.balance -= e.money;
        }
        return e;
    }

    /** Lines with money, newest first; type -1 = all of them. */
    private List<Entry> moneyEntries(User u, int type) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) if (e.userId == u.id && e.type != 0 && (type < 0 || e.type == type)) out.add(0, e);
        return out;
    }

    private JsonObject accountRow(Entry e) {
        return o("title", e.title, "money", yuan(e.money), "type", e.type == 1 ? 1 : 2, "createTime", time(e.createTime));
    }

    private long todayIncome(User u) {
        return income(u, LocalDate.now(), LocalDate.now().plusDays(1));
    }

    /** What the user's income lines of the days [from, to) add up to. */
    private long income(User u, LocalDate from, LocalDate to) {
        long sum = 0;
        for (Entry e : entries) {
            LocalDate day = Instant.ofEpochSecond(e.createTime).atZone(ZoneId.systemDefault()).toLocalDate();
            if (e.userId == u.id && e.type == 1 && !day.isBefore(from) && day.isBefore(to)) sum += e.money;
        }
        return sum;
    }

    /** pay_type 1 withdrawals, 2 income, 3 spending. */
    private Object withdrawList2(Req r) {
        int type = r.i("pay_type", 1);
        return page(moneyEntries(r.user, type == 1 ? 3 : type == 2 ? 1 : 2), r, "dataList", e -> o("id", e.id, "title", e.title,
                "money", yuan(e.money), "status", e.status, "userId", e.userId, "adminId", 0, "isNowPay", 0, "payTime", 0,
                "createTime", time(e.createTime)));
    }

    /** The user's record lines grouped by day, newest first, seven days a page. */
    private Object dayTaskLog(Req r) {
        Map<String, List<Entry>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Entry e : entries) if (e.userId == r.user.id) days.computeIfAbsent(time(e.createTime).substring(0, 10), k -> new ArrayList<>()).add(0, e);
        List<JsonObject> out = new ArrayList<>();
        int skip = (Math.max(1, r.i("pageno", 1)) - 1) * 7;
        for (Map.Entry<String, List<Entry>> d : days.entrySet()) {
            if (skip-- > 0) continue;
            if (out.size() == 7) break;
            long income = 0;
            for (Entry e : d.getValue()) if (e.type == 1) income += e.money;
            out.add(o("date", d.getKey(), "income", yuan(income), "dataList", list(d.getValue(), e -> o("id", e.id, "type", e.type,
                    "icon", "", "title", e.title, "money", yuan(e.money), "detail", e.detail, "userId", e.userId,
                    "formType", e.formType, "formId", e.formId, "createTime", e.createTime))));
        }
        return out;
    }

    private Object withdrawConfig(Req r) {
        return o("noticeContent", cfg.get("withdrawNotice"), "isShow", cfg.get("withdrawShow"), "alipayName", r.user.alipayName,
                "wechatName", r.user.nickname, "dataList", seed.get("withdrawOptions"));
    }

    /** Records the request (status 0, waiting to be paid out) and takes the amount off the balance. */
    private Object withdraw(Req r) {
        JsonObject option = null;
        for (JsonObject x : elements(seed.getAsJsonArray("withdrawOptions"))) if (x.get("id").getAsString().equals(need(r, "withdraw_id"))) option = x;
        if (option == null) throw new Fail(BAD, "提现金额不存在");
        long amount = cents(option.get("money").getAsString());
        if (r.user.balance < amount) throw new Fail(BAD, "余额不足");
        // The withdrawal screen offers binding an account while get-withdraw-config has no Alipay name.
        if ("2".equals(r.s("withdraw_type")) && r.user.alipayTime == 0) throw new Fail(BAD, "请先绑定支付宝");
        record(r.user, amount, 3, "2".equals(r.s("withdraw_type")) ? "提现到支付宝" : "提现到微信", 0, option.get("id").getAsInt());
        r.user.withdrawn += amount;
        return none();
    }

    private Object bindAlipay(Req r) {
        r.user.alipayAccount = need(r, "account");
        r.user.alipayName = r.s("real_name", "realName", "name");
        r.user.alipayTime = now();
        return "";
    }

    private Object buyCard(Req r) {
        String cardId = need(r, "card_id");
        JsonObject card = null;
        for (JsonObject c : elements(seed.getAsJsonArray("vipCards"))) if (c.get("id").getAsString().equals(cardId)) card = c;
        if (card == null) throw new Fail(BAD, "礼包不存在");
        int order = nextId++;
        JsonObject pay = payParams("C" + now() + order);
        pay.remove("package");
        return o("appApiParameters", pay, "payType", 1, "userCardId", order);
    }

    /** WeChat pay parameters for an unpaid order; empty ones when nothing is to be paid. */
    private JsonObject payParams(String tradeNo) {
        boolean pay = tradeNo != null;
        String nonce = pay ? UUID.randomUUID().toString().replace("-", "") : "";
        // Unlike real WeChat Pay parameters, prepayid here is built from the trade number rather
        // than returned by WeChat Pay's order API. The sign is also not computed over the other
        // fields, so WeChat would not accept these parameters for a payment.
        return o("appid", pay ? cfg.get("wxAppId").getAsString() : "", "partnerid", pay ? cfg.get("wxPartnerId").getAsString() : "",
                "prepayid", pay ? "wx" + tradeNo : "", "noncestr", nonce, "timestamp", pay ? now() : 0,
                "package", pay ? "Sign=WXPay" : "", "packageStr", pay ? "Sign=WXPay" : "", "sign", pay ? "stand-in-" + nonce : "");
    }

    private List<JsonObject> cards(int userType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : elements(seed.getAsJsonArray("vipCards"))) if (c.get("userType").getAsInt() == userType) out.add(c);
        return out;
    }

    void markCardPaid(int userId, int cardId) {
        User u = users.get(userId);
        JsonObject card = null;
        for (JsonObject c : elements(seed.getAsJsonArray("vipCards"))) if (c.get("id").getAsInt() == cardId) card = c;
        if (u == null || card == null) throw new IllegalArgumentException("no user " + userId + " or card " + cardId);
        u.userCard = str(cardId);
        u.card = card.get("title").getAsString();
        u.cardEndDate = LocalDate.now().plusDays(card.get("typeNumber").getAsInt()).toString();
        record(u, 0, 0, "购买" + u.card, 7, cardId).detail = card.get("money").getAsString();
    }

    void markTaskPaid(int taskId) { markPaid(taskById(taskId)); }

    void setReleaseVersion(String androidNumber, String updateStatus) {
        cfg.getAsJsonObject("release").addProperty("androidNumber", androidNumber);
        cfg.getAsJsonObject("release").addProperty("updateStatus", updateStatus);
    }

    void addMoney(int userId, String yuan) { record(users.get(userId), cents(yuan), 1, "充值", 0, 0); }

    // ---------------------------------------------------------------- invitations, messages, news

    private void bindInviter(User u, String code) {
        User inviter = null;
        for (User x : users.values()) if (code.equals(x.inviteCode)) inviter = x;
        if (inviter == null) throw new Fail(BAD, "邀请码不存在");
        if (inviter == u) throw new Fail(BAD, "不能绑定自己的邀请码");
        if (u.teacherId != 0) throw new Fail(BAD, "已绑定邀请人");
        u.teacherId = inviter.id;
        u.invitedAt = now();
        long reward = cents(cfg.get("inviteReward").getAsString());
        record(inviter, reward, 1, "邀请好友-" + u.nickname, 2, u.id);
        red(inviter.id, reward, 2, "邀请奖励", u.id).isOpen = 1;
        message(inviter.id, 3, "邀请成功", u.nickname + " 接受了你的邀请", u.id);
    }

    private List<User> invitees(User u) {
        List<User> out = new ArrayList<>();
        for (User x : users.values()) if (x.teacherId == u.id) out.add(0, x);
        return out;
    }

    /** What the user earned from invitations, all or from one invitee. */
    private long inviteIncome(User u, Integer from) {
        long sum = 0;
        for (Entry e : entries) if (e.userId == u.id && e.formType == 2 && (from == null || e.formId == from)) sum += e.money;
        return sum;
    }

    private List<Entry> inviteEntries(User u) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) if (e.userId == u.id && e.formType == 2) out.add(0, e);
        return out;
    }

    private Object inviteData(Req r) {
        int todayNum = 0;
        for (User x : invitees(r.user)) if (time(x.invitedAt).startsWith(today())) todayNum++;
        long todayIncome = 0;
        for (Entry e : inviteEntries(r.user)) if (time(e.createTime).startsWith(today())) todayIncome += e.money;
        return o("todayIncome", yuan(todayIncome), "todayNum", str(todayNum), "totalIncome", yuan(inviteIncome(r.user, null)),
                "totalNum", str(invitees(r.user).size()));
    }

    private Object inviteAccount(Req r) {
        Map<String, long[]> days = new TreeMap<>(Comparator.reverseOrder()); // day -> {income, invitees}
        for (Entry e : inviteEntries(r.user)) days.computeIfAbsent(time(e.createTime).substring(0, 10), k -> new long[2])[0] += e.money;
        for (User x : invitees(r.user)) days.computeIfAbsent(time(x.invitedAt).substring(0, 10), k -> new long[2])[1]++;
        List<JsonObject> rows = new ArrayList<>();
        days.forEach((day, v) -> rows.add(o("income", yuan(v[0]), "validNum", str(v[1]), "createDate", day)));
        JsonObject out = page(rows, r, "dataList", x -> x);
        out.addProperty("total", yuan(inviteIncome(r.user, null)));
        return out;
    }

    private Object inviteUsers(Req r) {
        List<User> list = invitees(r.user);
        JsonObject out = page(list, r, "dataList", x -> o("id", x.id, "nickname", x.nickname, "headimgurl", x.headimgurl,
                "income", inviteIncome(r.user, x.id) / 100, "userId", x.id, "inviteId", r.user.id, "createTime", x.invitedAt, "isValid", 1));
        out.addProperty("total", list.size());
        return out;
    }

    private Object inviteEntries(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Entry e : inviteEntries(r.user))
            if (r.s("user_id").isEmpty() || r.s("user_id").equals(str(e.formId)))
                out.add(o("id", e.id, "type", e.type, "title", e.title, "money", yuan(e.money), "userId", e.userId,
                        "formType", e.formType, "formId", e.formId, "createTime", time(e.createTime)));
        return out;
    }

    private Object inviteMonths(Req r) {
        Map<String, List<User>> months = new TreeMap<>(Comparator.reverseOrder());
        for (User x : invitees(r.user)) months.computeIfAbsent(time(x.invitedAt).substring(0, 7), k -> new ArrayList<>()).add(x);
        List<JsonObject> out = new ArrayList<>();
        months.forEach((month, list) -> {
            long sum = 0;
            for (User x : list) sum += inviteIncome(r.user, x.id);
            out.add(o("date", month, "money", yuan(sum), "num", list.size(), "avgMoney", yuan(sum / list.size()),
                    "userIds", list(list, x -> x.id)));
        });
        return out;
    }

    private Object inviteLog(Req r) {
        return page(inviteEntries(r.user), r, "data", e -> {
            User x = users.get(e.formId);
            return o("id", e.id, "money", yuan(e.money), "userId", e.formId, "createTime", (long) e.createTime * 1000,
                    "userInfo", o("id", x.id, "nickname", x.nickname, "headimgurl", x.headimgurl));
        });
    }

    private Red red(int userId, long money, int type, String title, int fromUserId) {
        Red x = new Red();
        x.id = nextId++;
        x.userId = userId;
        x.money = money;
        x.type = type;
        x.taskTitle = title;
        x.fromUserId = fromUserId;
        x.createTime = now();
        reds.add(x);
        return x;
    }

    private JsonObject redJson(Red x) {
        return o("id", x.id, "money", yuan(x.money), "type", x.type, "userId", x.userId, "taskId", 0, "userTaskId", 0,
                "taskTitle", x.taskTitle, "fromUserId", x.fromUserId, "isFirst", x.type == 1 ? 1 : 0, "isOpen", x.isOpen,
                "createTime", time(x.createTime));
    }

    private void message(int userId, int type, String title, String content, int formId) {
        Message m = new Message();
        m.id = nextId++;
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.formId = formId;
        m.createTime = now();
        messages.add(m);
    }

    /** The user's messages and those to everyone (seed), newest first; "type" narrows them. */
    private Object messageList(Req r) {
        int type = r.i("type", 0);
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if ((m.userId == 0 || m.userId == r.user.id) && (type == 0 || m.type == type)) list.add(0, m);
        return page(list, r, "dataList", m -> o("id", m.id, "type", m.type, "title", m.title, "content", m.content,
                "userId", m.userId, "formId", m.formId, "createTime", m.createTime));
    }

    private List<JsonObject> news(String channelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : elements(seed.getAsJsonArray("news"))) if (channelId.isEmpty() || n.get("channelId").getAsString().equals(channelId)) out.add(n);
        return out;
    }

    /** The reading reward is paid once per article. */
    private Object newsRead(Req r) {
        String id = need(r, "news_id");
        long income = 0;
        if (r.user.readNews.add(id)) {
            income = cents(cfg.get("newsReward").getAsString());
            record(r.user, income, 1, "阅读新闻-" + r.s("news_title"), 4, 0).ref = id;
        }
        return o("income", yuan(income));
    }

    private JsonObject feed(Object data, Object message) {
        long t = System.currentTimeMillis();
        return o("requestId", UUID.randomUUID().toString(), "requestStartTime", str(t), "requestEndTime", str(t), "code", "0",
                "message", message, "data", data);
    }

    private JsonObject feedItem(JsonObject n) {
        JsonObject j = pick(n, "messageType", "title", "summary", "origin", "shareLink", "publishTime", "createTime", "imageDTOList", "tags");
        j.add("nessageId", n.get("messageId"));
        return j;
    }

    // ---------------------------------------------------------------- helpers

    private static final String[] HALL_TASK = {"id", "pid", "title", "icon", "desc", "cycle", "price", "isSuspend", "status", "userId",
            "userPrice", "categoryId", "joinExplain", "taskNum", "joinNum", "endTime", "isRec", "checkRemark", "createTime"};
    private static final String[] REC_TASK = {"id", "pid", "title", "icon", "desc", "cycle", "price", "userPrice", "status", "userId",
            "categoryId", "joinExplain", "taskNum", "joinNum", "endTime", "isRec", "checkRemark", "createTime"};
    private static final String[] APP_TASK = {"id", "pid", "type", "title", "icon", "desc", "cycle", "price", "status", "sort", "userId",
            "categoryId", "joinExplain", "taskNum", "joinNum", "endTime", "isRec", "totalFee", "outTradeNo", "payStatus", "payTime",
            "isSuspend", "isDel", "checkAdmin", "checkRemark", "createTime", "userPrice"};
    private static final String[] MY_TASK = {"checkRemark", "desc", "icon", "joinExplain", "title", "price", "categoryId", "createTime",
            "isSuspend", "cycle", "endTime", "id", "submitContent", "submitPicture", "isRec", "joinNum", "pid", "status", "taskNum", "userId"};
    /** Both TaskInfoBeans (me.task.release.bean, which ApiService names, and reward.bean) read these. */
    private static final String[] DETAIL_TASK = {"id", "pid", "title", "icon", "desc", "cycle", "price", "status", "userId", "categoryId",
            "joinExplain", "taskNum", "joinNum", "endTime", "isRec", "userPrice", "totalFee", "outTradeNo", "payStatus", "payTime",
            "checkAdmin", "checkRemark", "createTime", "surplusNum", "isSuspend"};
    private static final String[] JOINED = {"checkReason", "checkTime", "createTime", "cycle", "desc", "icon", "id", "imgHostInfo",
            "categoryId", "joinExplain", "price", "status", "submitContent", "submitPicture", "submitTime", "taskId", "taskUserId", "title", "userId"};
    private static final String[] AUDIT = {"checkReason", "checkTime", "createTime", "cycle", "desc", "icon", "id", "categoryId",
            "joinExplain", "price", "status", "submitContent", "submitPicture", "submitTime", "taskId", "taskUserId", "title", "userId",
            "headimgurl", "nickname", "isSelect"};
    private static final String[] JOIN_DETAIL = {"id", "title", "icon", "desc", "cycle", "price", "status", "userId", "taskId",
            "taskUserId", "joinExplain", "submitPicture", "submitContent", "submitTime", "checkReason", "checkTime", "createTime"};
    private static final String[] DOING = {"title", "id", "step", "icon", "taskType", "adlink", "taskId", "totalStep", "nextMoney",
            "adid", "createTime", "updateTime", "money", "totalMoney", "showmoney", "stoptime"};
    private static final String[] TASK_LOG = {"id", "step", "money", "title", "adid", "icon", "adlink", "leaveDays", "userId", "taskType",
            "taskId", "totalStep", "nextMoney", "totalMoney", "createTime", "updateTime"};
    private static final String[] GAME_LIST = {"title", "icon", "adid", "gameType", "adlink", "recommendType", "money", "showmoney", "unit", "intro"};
    private static final String[] DAY_RANK = {"icon", "adlink", "taskType", "taskId", "adname", "adid", "income"};
    private static final String[] RECOMMEND = {"type", "adlink", "title", "adid", "taskType", "icon", "price", "joinNum", "taskId", "awardList"};
    private static final String[] REC = {"title", "icon", "type", "adlink", "money", "unit", "num", "taskType", "adid", "intro"};
    private static final String[] BONUS_REC = {"adid", "type", "title", "icon", "adlink", "money", "unit", "intro", "num"};
    private static final String[] CHANNEL = {"id", "name", "recommend", "status", "contentType"};
    private static final String[] NEWS = {"messageId", "messageType", "title", "summary", "origin", "shareLink", "publishTime",
            "createTime", "layouts", "imageDTOList", "tags"};

    /** {key, value, ...} as a JSON object; null values are left out. */
    private JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return j;
    }

    /** The given keys of an object, each of which must be there. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) {
            if (!src.has(k)) throw new IllegalStateException("missing " + k + " in " + src);
            j.add(k, src.get(k));
        }
        return j;
    }

    private static JsonElement field(JsonObject o, String a, String b) { return o.has(a) ? o.get(a) : o.get(b); }

    private static String text(JsonElement e) { return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static List<JsonObject> elements(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static <T, R> List<R> list(List<T> in, Function<T, R> row) { return in.stream().map(row).collect(Collectors.toList()); }

    private static <T> List<T> mine(List<T> all, User u, Function<T, Integer> owner) {
        List<T> out = new ArrayList<>();
        for (T x : all) if (owner.apply(x) == u.id) out.add(0, x);
        return out;
    }

    /** One page of PAGE rows under listKey, with nextPage = the page to ask next, 0 when none is left. */
    private <T> JsonObject page(List<T> all, Req r, String listKey, Function<T, JsonObject> row) {
        int pageno = Math.max(1, r.i("pageno", 1)), from = Math.min(all.size(), (pageno - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
        return o("nextPage", to < all.size() ? pageno + 1 : 0, listKey, list(all.subList(from, to), row));
    }

    private static List<String> none() { return new ArrayList<>(); }

    private static String need(Req r, String... keys) {
        String v = r.s(keys);
        if (v.isEmpty()) throw new Fail(BAD, "缺少参数 " + keys[0]);
        return v;
    }

    private static long cents(String yuan) {
        try { return new BigDecimal(yuan.trim()).movePointRight(2).longValue(); } catch (RuntimeException e) { return 0; }
    }

    static String yuan(long cents) { return new BigDecimal(cents).movePointLeft(2).toPlainString(); }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String str(Object o) { return String.valueOf(o); }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    static String today() { return LocalDate.now().toString(); }

    private static String time(int epoch) { return TIME.format(Instant.ofEpochSecond(epoch).atZone(ZoneId.systemDefault())); }

    /** end_time as the release form sends it: a date (yyyy-MM-dd ...), a number of days, or epoch seconds. */
    private static int endTime(String s) {
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*"))
            return (int) LocalDate.parse(s.substring(0, 10)).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
        int n = parseInt(s);
        return n > 100000 ? n : now() + Math.max(n, 1) * 86400;
    }

    private static JsonObject loadSeed() {
        try (InputStream res = Api.class.getClassLoader().getResourceAsStream("localserver/seed.json");
             InputStream in = res != null ? res : new FileInputStream("stubs/localserver/seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("localserver/seed.json not found", e);
        }
    }
}
