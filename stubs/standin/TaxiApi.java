/*
 * Stand-in for the taxi API host (taxi-api.example), not the real service. It serves the jv*.jsp and
 * jb*.jsp endpoints the app calls (forms built in NetworkHelper; JSON replies with the field names
 * the app reads), reads the encoded fields with the app's own LocalEncrypter, and keeps per-phone
 * state in memory: terms agreed, push token, calls with their steps and messages, history, 1:1
 * inquiries, safe-return contacts and beacon reports. The call centre, the published release, the
 * FAQ and the inquiry categories come from taxiapi.tsv beside this file.
 *
 * Where it stands for the dispatch centre it is plain. Taxis lie in 0.01-degree cells (0 to 2 a cell,
 * from a hash of the cell), only within the region of places.tsv; the list holds those within 2 km
 * that aren't dispatched to an open call.
 * A call moves on one step at each poll:
 * - REQUEST_FAST_CALL answers "100" for a phone that isn't a mobile number, "11" while the phone has
 *   an open call, "20" when the destination lies at the start, "1" with no taxi within 2 km, "10"
 *   (fast) when the nearest is within 500 m, else "0" (retry); the last two carry 콜번호.
 * - The quick-wait poll dispatches a fast call to the nearest taxi. Each retry poll widens the search
 *   by 500 m: a taxi found gives call_state "2", none by 1.5 km "3", a cancelled call "4".
 * - Each driver-position poll brings the taxi 250 m nearer (the driver says so in the chat when it
 *   arrives); at the start the passenger boards ("5")
 *   when the device is within 200 m, else the driver cancels after three more polls.
 * Distances named 거리 go out in the app's unit, metres x 10.5 (DistanceUtil divides by 10.5). Values
 * the app decrypts (the taxi list, the version info) go out encoded when 4+ bytes long, which makes
 * them the 8+ characters the app decrypts; shorter ones go plain.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.teltatra.chungju_client.util.LocalEncrypter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

public final class TaxiApi implements HttpHandler {
    private static final int PAGE_SIZE = 5;
    private static final double CELL = 0.01, NEAR = 2000, FAST = 500, GIVE_UP = 1500, STEP = 250, BOARD = 200;

    private enum State { WAIT, DISPATCHED, ARRIVED, BOARDED, CANCELLED, FAILED }

    private static final class Phone {
        boolean agreed, safeOn;
        String token;
        final List<String> contacts = new ArrayList<>();
        final List<Map<String, Object>> inquiries = new ArrayList<>();
        final List<String> beacons = new ArrayList<>();
    }

    private static final class Taxi {
        final String seq, name, plate, kind, tel;
        double lat, lon, dist;

        Taxi(SplittableRandom r, double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
            seq = String.valueOf(1000 + r.nextInt(9000));
            name = "김이박최정강조윤장임".charAt(r.nextInt(10)) + "" + "민서준현우지영수진호".charAt(r.nextInt(10))
                    + "민서준현우지영수진호".charAt(r.nextInt(10));
            plate = "충북" + (10 + r.nextInt(90)) + "바사아자".charAt(r.nextInt(4)) + (1000 + r.nextInt(9000));
            kind = new String[] {"개인", "법인", "모범"}[r.nextInt(3)];
            tel = String.format("010-%04d-%04d", r.nextInt(10000), r.nextInt(10000));
        }
    }

    private static final class Call {
        String idx, phone, poiName, poiAddress, detail, targetName, targetAddress, canceller, reason, mark, postscript;
        double lat, lon, tLat, tLon;
        boolean fast;
        int rounds, waited;
        State state = State.WAIT;
        Taxi taxi;
        LocalDateTime at;
        final List<Object[]> chat = new ArrayList<>(); // {time, 사용자구분, 내용}

        boolean hasTarget() {
            return !Double.isNaN(tLat) && !Double.isNaN(tLon) && (tLat != 0 || tLon != 0);
        }

        boolean dispatched() {
            return state == State.DISPATCHED || state == State.ARRIVED;
        }
    }

    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final List<String[]> DATA = table("taxiapi.tsv");
    private static final Map<String, Phone> PHONES = new HashMap<>();
    private static final List<Call> CALLS = new ArrayList<>(); // newest first
    private static String[] release = row("release");
    private static int lastCall = 7000, lastInquiry = 0;

    /** Publishes another release for the intro's version check (version, MAJ, MAJSEC, MINOR). */
    public static synchronized void release(String version, String maj, String majSec, String minor) {
        release = new String[] {"release", version, maj, majSec, minor, row("release")[5]};
    }

    /** The push token the server keeps for a phone, or null. */
    public static synchronized String pushToken(String phone) {
        Phone p = PHONES.get(phone);
        return p == null ? null : p.token;
    }

    /** The beacon reports kept for a phone ("bcid|bcdata"). */
    public static synchronized List<String> beaconReports(String phone) {
        Phone p = PHONES.get(phone);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.beacons);
    }

    /** The safe-return numbers a phone saved (REQUEST_SAVE_PHONE). */
    public static synchronized List<String> safeContacts(String phone) {
        Phone p = PHONES.get(phone);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.contacts);
    }

    /** Whether a phone's safe-return toggle was saved on. */
    public static synchronized boolean safeOn(String phone) {
        Phone p = PHONES.get(phone);
        return p != null && p.safeOn;
    }

    /** The mark and postscript a call's driver was rated with, or null. */
    public static synchronized String[] evaluation(String callIdx) {
        for (Call c : CALLS) {
            if (c.idx.equals(callIdx) && c.mark != null) {
                return new String[] {c.mark, c.postscript};
            }
        }
        return null;
    }

    /** Forgets every phone and call, and goes back to the data file's release. */
    public static synchronized void reset() {
        PHONES.clear();
        CALLS.clear();
        release = row("release");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = Http.params(exchange);
        int status = 200;
        Object reply;
        try {
            synchronized (TaxiApi.class) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
            }
        } catch (Refusal r) {
            status = r.status;
            reply = map("success", "1", "message", r.getMessage());
        }
        Http.send(exchange, status, "application/json; charset=utf-8", json(reply));
    }

    private static Object answer(String api, Map<String, String> p) {
        String phoneNo = field(p, "phone");
        Phone phone = PHONES.computeIfAbsent(phoneNo, k -> new Phone());
        switch (api) {
            case "jvregverinfo_URL.jsp": {
                String[] notice = row("notice");
                String agreed = phone.agreed ? "Y" : "N";
                return map("success", "0", "message", "", "긴급코드", notice[1], "긴급메시지", enc(notice[2]),
                        "업데이트주소", enc(release[5]), "약관동의유무", agreed, "전화번호수집동의", agreed,
                        "버젼정보", map("VER", enc(release[1]), "MAJ", release[2], "MAJSEC", release[3], "MINOR", release[4]),
                        "콜센터 번호", row("centre")[1]);
            }
            case "jvregterms_URL.jsp":
                phone.agreed = true;
                return ok("약관에 동의했습니다.");
            case "jvregpushtoken_FCM.jsp":
                phone.token = need(p.get("token"), "토큰이 없습니다.");
                return ok("등록되었습니다.");
            case "jbcarlist_URL.jsp": {
                List<Object> list = new ArrayList<>();
                for (Taxi t : taxisNear(position(p, "lati", "long"), position(p, "long", "lati"))) {
                    list.add(map("경도", enc(micro(t.lon)), "위도", enc(micro(t.lat)), "택시번호", enc(t.plate),
                            "cdmanum", enc(t.tel), "거리", enc(wire(t.dist)), "기사순번", enc(t.seq)));
                }
                return map("success", "0", "tCount", String.valueOf(list.size()), "택시정보", list);
            }
            case "jvregquickorder_URL.jsp":
                return order(phoneNo, p);
            case "jvregquickwait_URL.jsp": {
                Call c = call(p, phoneNo);
                if (c != null && c.state == State.WAIT) {
                    List<Taxi> near = taxisNear(c.lat, c.lon);
                    if (near.isEmpty()) {
                        c.state = State.FAILED;
                    } else {
                        dispatch(c, near.get(0));
                    }
                }
                if (c == null || !c.dispatched()) {
                    throw new Refusal(409, "배차되지 않았습니다.");
                }
                return ok("배차되었습니다.");
            }
            case "jvregwaitretrystate_URL.jsp":
                return retry(call(p, phoneNo));
            case "jvregcallstate_URL.jsp": {
                Call c = call(p, phoneNo);
                if (c == null || !c.dispatched()) {
                    return map("success", "0");
                }
                Taxi t = c.taxi;
                double d = KakaoLocal.metres(t.lat, t.lon, c.lat, c.lon);
                return map("success", "0", "배차정보", map("기사순번", t.seq, "기사명", t.name, "택시번호", t.plate,
                        "차종", t.kind, "사진", "", "연락처", t.tel, "걸리는시간", minutes(d), "거리", wire(d),
                        "경도", micro(t.lon), "위도", micro(t.lat)));
            }
            case "jvregdriverposition_URL_CJ.jsp":
                return driver(call(p, phoneNo), p);
            case "jvregcallordercancel_URL.jsp": {
                Call c = call(p, phoneNo);
                if (c == null || c.state != State.WAIT) {
                    return map("success", "1", "message", c == null ? "호출 정보가 없습니다." : "배차 대기 중인 호출이 아닙니다.");
                }
                return cancel(c, "승객", "승객이 호출을 취소했습니다.");
            }
            case "jvregcallcancel_URL.jsp": {
                Call c = call(p, phoneNo);
                if (c == null || !c.dispatched()) {
                    return map("success", "1", "message", "취소할 배차가 없습니다.");
                }
                return cancel(c, "승객", "승객이 배차를 취소했습니다.");
            }
            case "jvregcancelnotice.jsp":
                for (Call c : CALLS) {
                    if (c.phone.equals(phoneNo) && c.state == State.CANCELLED) {
                        return map("success", "0", "취소자", c.canceller, "사유", c.reason);
                    }
                }
                return map("success", "1", "message", "취소된 호출이 없습니다.");
            case "jvregdrivermark_URL.jsp": {
                Call c = call(p, phoneNo);
                String mark = field(p, "mark");
                if (c == null || c.taxi == null || !c.taxi.seq.equals(field(p, "memidx"))) {
                    return map("success", "1", "message", "평가할 호출이 없습니다.");
                }
                if (!mark.matches("\\d+(\\.\\d+)?") || Double.parseDouble(mark) <= 0 || Double.parseDouble(mark) > 10) {
                    return map("success", "1", "message", "평점이 올바르지 않습니다.");
                }
                c.mark = mark;
                c.postscript = p.getOrDefault("postscript", "");
                return ok("평가가 등록되었습니다.");
            }
            case "jvreghistory_URL.jsp": {
                List<Object> rows = new ArrayList<>();
                for (Call c : CALLS) {
                    if (c.phone.equals(phoneNo)) {
                        rows.add(map("callidx", c.idx, "regdate", c.at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                                "calltime", c.at.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "poiname", c.poiName,
                                "poiaddress", c.poiAddress, "detailname", c.detail, "calllong", String.valueOf(c.lon), "calllati", String.valueOf(c.lat),
                                "targetname", c.targetName, "targetaddress", c.targetAddress,
                                "targetlong", c.hasTarget() ? String.valueOf(c.tLon) : "",
                                "targetlati", c.hasTarget() ? String.valueOf(c.tLat) : ""));
                    }
                }
                return page(rows, "이용정보", field(p, "page"), 1);
            }
            case "jvregfaqdiv_URL.jsp":
                return map("success", "0", "분류", categories("faqcat"));
            case "jvregfaqlist_URL.jsp": {
                List<Object> rows = new ArrayList<>();
                for (String[] r : DATA) {
                    if (r[0].equals("faq") && r[1].equals(field(p, "code"))) {
                        rows.add(map("제목", r[2], "상세내용", r[3]));
                    }
                }
                return page(rows, "리스트", field(p, "page"), 0);
            }
            case "jvregcomplaintdiv_URL.jsp":
                return map("success", "0", "분류", categories("inqcat"));
            case "jvregcomplaintlist_URL.jsp":
                return page(phone.inquiries, "리스트", field(p, "page"), 0);
            case "jvregcomplaintsend_URL.jsp": {
                String code = field(p, "code"), text = field(p, "contents");
                if (categories("inqcat").stream().noneMatch(c -> code.equals(((Map<?, ?>) c).get("분류코드"))) || text.trim().isEmpty()) {
                    return map("success", "1", "message", "분류와 내용을 확인해 주세요.");
                }
                phone.inquiries.add(0, map("인덱스", String.valueOf(++lastInquiry), "상세내용", text, "분류", "0",
                        "분류코드", code, "답변여부", "0", "regdate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
                return ok("문의가 등록되었습니다.");
            }
            case "jvregcomplaintreplace_URL.jsp": {
                String text = field(p, "contents");
                for (Map<String, Object> q : phone.inquiries) {
                    if (q.get("인덱스").equals(field(p, "complaintidx")) && "0".equals(q.get("답변여부")) && !text.trim().isEmpty()) {
                        q.put("상세내용", text);
                        return ok("문의가 수정되었습니다.");
                    }
                }
                return map("success", "1", "message", "수정할 수 있는 문의가 없습니다.");
            }
            case "jvregsavesafephone_URL.jsp":
                phone.contacts.clear();
                for (String key : new String[] {"sp1", "sp2", "sp3"}) {
                    if (!field(p, key).isEmpty()) {
                        phone.contacts.add(field(p, key));
                    }
                }
                phone.safeOn = field(p, "onoff").matches("(?i)1|y|true|on");
                return ok("저장되었습니다.");
            case "jvregchatall.jsp":
            case "jvregchatnext.jsp":
            case "jvregchatsend.jsp":
                return chat(api, call(p, phoneNo), p);
            case "jvregsafeload.jsp": {
                String bcid = field(p, "bcid"), data = field(p, "bcdata");
                if (bcid.isEmpty() || data.split("\\|", -1).length != 11) {
                    throw new Refusal(400, "비콘 정보가 올바르지 않습니다.");
                }
                phone.beacons.add(bcid + "|" + data);
                if (!phone.safeOn || phone.contacts.isEmpty()) {
                    throw new Refusal(409, "등록된 안심 연락처가 없어 안심 문자를 보내지 못했습니다.");
                }
                return map("success", 0, "message", "안심 문자를 " + phone.contacts.size() + "명에게 보냈습니다.");
            }
            default:
                throw new Refusal(404, "없는 기능입니다: " + api);
        }
    }

    private static Object order(String phoneNo, Map<String, String> p) {
        if (!phoneNo.matches("01\\d{8,9}")) {
            return map("success", "100", "message", "전화번호를 확인할 수 없습니다.");
        }
        for (Call c : CALLS) {
            if (c.phone.equals(phoneNo) && (c.state == State.WAIT || c.dispatched())) {
                return map("success", "11", "message", "이미 접수된 호출이 있습니다.");
            }
        }
        Call c = new Call();
        c.phone = phoneNo;
        c.lat = position(p, "calllati", "calllong");
        c.lon = position(p, "calllong", "calllati");
        c.tLat = coord(field(p, "targetlati"));
        c.tLon = coord(field(p, "targetlong"));
        c.poiName = field(p, "poiname");
        c.poiAddress = field(p, "poiaddress");
        c.detail = field(p, "detailname");
        c.targetName = field(p, "targetname");
        c.targetAddress = field(p, "targetaddress");
        if (c.hasTarget() && KakaoLocal.metres(c.lat, c.lon, c.tLat, c.tLon) < 100) {
            return map("success", "20", "message", "출발지와 목적지가 같습니다.");
        }
        List<Taxi> near = taxisNear(c.lat, c.lon);
        if (near.isEmpty()) {
            return map("success", "1", "message", "접수 가능한 택시가 없습니다.");
        }
        c.fast = near.get(0).dist <= FAST;
        c.idx = String.valueOf(++lastCall);
        c.at = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        CALLS.add(0, c);
        return map("success", c.fast ? "10" : "0", "message", "호출이 접수되었습니다.", "콜번호", c.idx);
    }

    private static Object retry(Call c) {
        if (c == null) {
            return map("success", "1", "message", "호출 정보가 없습니다.");
        }
        if (c.state == State.WAIT) {
            c.rounds++;
            List<Taxi> near = taxisNear(c.lat, c.lon);
            double radius = FAST * (c.rounds + 1);
            if (!near.isEmpty() && near.get(0).dist <= radius) {
                dispatch(c, near.get(0));
            } else if (radius >= GIVE_UP) {
                c.state = State.FAILED;
            }
        }
        String callState = c.state == State.WAIT ? "1" : c.state == State.CANCELLED ? "4" : c.state == State.FAILED ? "3" : "2";
        return map("success", "0", "retry_state", c.state == State.WAIT ? "1" : "2", "call_state", callState);
    }

    private static Object driver(Call c, Map<String, String> p) {
        if (c == null || c.taxi == null || !c.taxi.seq.equals(field(p, "memidx"))) {
            throw new Refusal(404, "배차 정보가 없습니다.");
        }
        Taxi t = c.taxi;
        if (c.state == State.DISPATCHED) {
            double f = Math.min(1, STEP / Math.max(1, KakaoLocal.metres(t.lat, t.lon, c.lat, c.lon)));
            t.lat += (c.lat - t.lat) * f;
            t.lon += (c.lon - t.lon) * f;
            if (f == 1) {
                c.state = State.ARRIVED;
                say(c, "1", "도착했습니다. " + t.plate + " 차량입니다.");
            }
        } else if (c.state == State.ARRIVED) {
            double lat = coord(field(p, "lati")), lon = coord(field(p, "long"));
            boolean unknown = Double.isNaN(lat) || Double.isNaN(lon) || lat == 0 && lon == 0;
            if (unknown || KakaoLocal.metres(lat, lon, c.lat, c.lon) <= BOARD) {
                c.state = State.BOARDED;
            } else if (++c.waited >= 3) {
                cancel(c, "기사", "승객을 만나지 못해 기사가 호출을 취소했습니다.");
            }
        }
        if (!c.dispatched() && c.state != State.BOARDED) {
            return map("success", "0");
        }
        double d = KakaoLocal.metres(t.lat, t.lon, c.lat, c.lon);
        String step = c.state == State.DISPATCHED ? "3" : c.state == State.ARRIVED ? "4" : "5";
        return map("success", "0", "위치정보", map("경도", micro(t.lon), "위도", micro(t.lat), "예상시간", minutes(d),
                "거리", wire(d), "stc_call_state", step));
    }

    private static Object chat(String api, Call c, Map<String, String> p) {
        if (c == null || c.taxi == null || !c.taxi.seq.equals(field(p, "memidx"))) {
            throw new Refusal(404, "대화할 배차가 없습니다.");
        }
        if (api.equals("jvregchatsend.jsp")) {
            say(c, "2", need(field(p, "contents"), "보낼 내용이 없습니다."));
            return ok("보냈습니다.");
        }
        String after = api.equals("jvregchatnext.jsp") ? field(p, "time") : "";
        List<Object> list = new ArrayList<>();
        for (Object[] m : c.chat) {
            LocalDateTime t = (LocalDateTime) m[0];
            if (t.format(DateTimeFormatter.ofPattern("HHmmss")).compareTo(after) > 0) {
                list.add(map("내용", m[2], "시", t.format(DateTimeFormatter.ofPattern("hh")), "분", t.format(DateTimeFormatter.ofPattern("mm")),
                        "초", t.format(DateTimeFormatter.ofPattern("ss")), "시간구분", t.getHour() < 12 ? "AM" : "PM", "사용자구분", m[1]));
            }
        }
        return map("success", "0", "채팅정보", list);
    }

    /** A message at a time after the call's last one, so that "after HHmmss" finds each once. */
    private static void say(Call c, String who, String text) {
        LocalDateTime t = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        if (!c.chat.isEmpty() && !t.isAfter((LocalDateTime) c.chat.get(c.chat.size() - 1)[0])) {
            t = ((LocalDateTime) c.chat.get(c.chat.size() - 1)[0]).plusSeconds(1);
        }
        c.chat.add(new Object[] {t, who, text});
    }

    private static void dispatch(Call c, Taxi t) {
        c.taxi = t;
        c.state = State.DISPATCHED;
        say(c, "1", t.name + " 기사입니다. 약 " + minutes(t.dist) + "분 뒤 도착합니다.");
    }

    private static Object cancel(Call c, String who, String reason) {
        c.state = State.CANCELLED;
        c.canceller = who;
        c.reason = reason;
        return ok("취소되었습니다.");
    }

    /** The phone's call named by callidx, or without one its open call. */
    private static Call call(Map<String, String> p, String phoneNo) {
        String idx = field(p, "callidx");
        for (Call c : CALLS) {
            if (c.phone.equals(phoneNo) && (idx.isEmpty() ? c.state == State.WAIT || c.dispatched() : c.idx.equals(idx))) {
                return c;
            }
        }
        return null;
    }

    private static List<Taxi> taxisNear(double lat, double lon) {
        List<Taxi> taxis = new ArrayList<>();
        long ci = (long) Math.floor(lat / CELL), cj = (long) Math.floor(lon / CELL);
        for (long i = ci - 2; i <= ci + 2; i++) {
            for (long j = cj - 3; j <= cj + 3; j++) {
                SplittableRandom r = new SplittableRandom(i * 1_000_003L + j);
                for (int n = r.nextInt(3); n > 0; n--) {
                    Taxi t = new Taxi(r, (i + r.nextDouble()) * CELL, (j + r.nextDouble()) * CELL);
                    t.dist = KakaoLocal.metres(lat, lon, t.lat, t.lon);
                    if (t.dist <= NEAR && KakaoLocal.inService(t.lat, t.lon) && !busy(t.plate)) {
                        taxis.add(t);
                    }
                }
            }
        }
        taxis.sort(Comparator.comparingDouble(t -> t.dist));
        return taxis;
    }

    /** Whether the taxi is dispatched to an open call. */
    private static boolean busy(String plate) {
        for (Call c : CALLS) {
            if (c.dispatched() && c.taxi.plate.equals(plate)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> categories(String kind) {
        List<Object> list = new ArrayList<>();
        for (String[] r : DATA) {
            if (r[0].equals(kind)) {
                list.add(map("내용", r[2], "분류코드", r[1]));
            }
        }
        return list;
    }

    /** One page of rows; the first page comes without `page`, later ones count from `first`. */
    private static Map<String, Object> page(List<?> rows, String key, String page, int first) {
        int index;
        try {
            index = page.isEmpty() ? 0 : Math.max(0, Integer.parseInt(page) - first);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "page가 올바르지 않습니다.");
        }
        int from = (int) Math.min(rows.size(), (long) index * PAGE_SIZE);
        return map("success", "0", "tCount", String.valueOf(rows.size()), key,
                new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    /** A request field: decoded when it came encoded, else as sent. */
    private static String field(Map<String, String> p, String key) {
        String value = p.getOrDefault(key, "");
        try {
            return LocalEncrypter.returnDecryptURLCode(value);
        } catch (Exception e) {
            return value;
        }
    }

    private static String enc(String value) {
        return value.getBytes(StandardCharsets.UTF_8).length >= 4 ? LocalEncrypter.returnEncryptURLCode(value) : value;
    }

    private static String need(String value, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, message);
        }
        return value;
    }

    /** Degrees from a coordinate in degrees or in millionths of a degree ("1.27930123E8"); NaN when absent. */
    private static double coord(String value) {
        try {
            double d = Double.parseDouble(value);
            return Math.abs(d) > 1000 ? d / 1e6 : d;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double position(Map<String, String> p, String key, String other) {
        double d = coord(field(p, key));
        if (Double.isNaN(d) || Double.isNaN(coord(field(p, other)))) {
            throw new Refusal(400, "위치 정보가 없습니다.");
        }
        return d;
    }

    private static String micro(double degrees) {
        return String.valueOf(Math.round(degrees * 1e6));
    }

    private static String wire(double metres) {
        return String.valueOf(Math.round(metres * 10.5));
    }

    private static String minutes(double metres) {
        return String.valueOf(Math.max(1, (int) Math.ceil(metres / 300)));
    }

    private static Map<String, Object> ok(String message) {
        return map("success", "0", "message", message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String[] row(String kind) {
        for (String[] r : DATA) {
            if (r[0].equals(kind)) {
                return r.clone();
            }
        }
        throw new IllegalStateException("taxiapi.tsv has no " + kind);
    }

    /** A tab-separated data file beside this one (stubs/standin/), without blank and # lines. */
    static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs", "standin", name), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                write(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            String comma = "";
            for (Object item : (Collection<?>) value) {
                out.append(comma);
                write(out, item);
                comma = ",";
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
