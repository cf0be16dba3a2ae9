/*
 * Stand-in for the driving school's app server, which does not exist here. It answers the app's
 * requests from the seed data in school-seed.json, keeps its state in memory for the run, and
 * routes by path, so both of the app's host names reach it (the app finds it through the JVM's
 * http.proxyHost / http.proxyPort settings). Replies are {"flag", "message", "result"}; a request
 * without a key that this server issued is refused with code 1005.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class SchoolServer {
	public static final String HOST = "http://app.school.example";
	private static final int SESSION_INVALID = 1005;

	interface Route {
		JSONObject handle(JSONObject params);
	}

	private final HttpServer server;
	private final JSONObject data;
	private final Set<String> keys = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger(5000);

	private SchoolServer(int port) throws IOException {
		try (InputStream in = SchoolServer.class.getResourceAsStream("/school-seed.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		routes.put("/app/version/checkAppVersion.do", this::checkAppVersion);
		routes.put("/app/student/studentLogin.do", this::login);
		routes.put("/app/student/schoolParameter.do", this::schoolParameter);
		routes.put("/app/index/indexImg.do", this::ads);
		routes.put("/app/student/getSubHours.do", this::subHours);
		routes.put("/app/student/queryKmFirst.do", this::subjectHours);
		routes.put("/app/student/queryScheduleByMon.do", this::scheduleDays);
		routes.put("/app/student/queryScheduleByDate.do", this::schedules);
		routes.put("/app/student/createAppointment.do", this::createAppointment);
		routes.put("/app/subject/querySubjctLog.do", this::subjectLog);
		routes.put("/app/coach/haveAppointmentedCoachList.do", this::coachList);
		routes.put("/app/order/studentPayRequest.do", this::payRequest);
		routes.put("/app/order/studentPayResponse.do", this::weixinPayResponse);
		routes.put("/app/order/studentPayAliPayResponse.do", this::alipayResponse);
		routes.put("/app/student/queryKmProgressList.do", this::progressList);
		routes.put("/app/student/querySubjectDetails.do", this::lessonDetail);
		routes.put("/app/student/modifyStudentInfo.do", this::modifyStudent);
		routes.put("/app/coach/modifyPwd.do", this::changePassword);
		routes.put("/app/suggestion/submitSuggestion.do", this::suggestion);
		routes.put("/app/order/myOrderList.do", this::orderList);
		routes.put("/app/order/orderDetail.do", this::orderDetail);
		routes.put("/app/order/cancleOrder.do", this::cancelOrder);
		routes.put("/app/order/refundDetail.do", this::refundDetail);
		routes.put("/app/order/evaluateForCoach.do", this::evaluate);
		routes.put("/app/pay/payFlowList.do", this::bills);
		routes.put("/app/coach/noticeList.do", this::notices);
		routes.put("/app/coach/noticeDetail.do", this::notice);
		for (Object o : data.getJSONArray("students")) {
			((JSONObject) o).put("password", md5Upper(((JSONObject) o).getString("password")));
		}
		datesFromToday();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts the server on the port, 0 for a free one. */
	public static SchoolServer start(int port) throws IOException {
		return new SchoolServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The live data, seeded from school-seed.json. */
	public JSONObject data() {
		return data;
	}

	public void stop() {
		server.stop(0);
	}

	/** Forgets every app key it issued, as a restart would. */
	public void forgetKeys() {
		keys.clear();
	}

	public static void main(String[] args) throws IOException {
		SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in school server on 127.0.0.1:" + s.port()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/download/")) {
				ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + path.substring(10) + "\"");
				send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(10)));
				return;
			}
			if (path.startsWith("/img/")) {
				byte[] upload = uploads.get(path.substring(5));
				send(ex, 200, upload == null ? "image/png" : "image/jpeg", upload == null ? image(path.substring(5)) : upload);
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
			if (path.equals("/apps/authenticate/appAuthenticate.do")) {
				if (!validFingerprint(ex.getRequestHeaders().getFirst("X-IMPF"))) {
					reply(ex, 403, fail("客户端校验失败"));
					return;
				}
				String key = UUID.randomUUID().toString().replace("-", "");
				synchronized (data) {
					keys.add(key);
				}
				JSONObject result = new JSONObject();
				result.put("appKey", key);
				reply(ex, 200, ok(result));
				return;
			}
			if (!keys.contains(String.valueOf(ex.getRequestHeaders().getFirst("appKey")))) {
				JSONObject refused = fail("appKey无效");
				refused.put("code", SESSION_INVALID);
				reply(ex, 401, refused);
				return;
			}
			Route route = routes.get(path);
			if (route == null) {
				reply(ex, 404, fail("没有这个服务:" + path));
				return;
			}
			JSONObject answer;
			synchronized (data) {
				answer = route.handle(params);
			}
			reply(ex, 200, answer);
		} catch (RuntimeException e) {
			reply(ex, 500, fail("服务器错误:" + e));
		}
	}

	/** The app's fingerprint: "AM", 28 bytes, and 8 bytes from the MD5 of the first 30. */
	static boolean validFingerprint(String header) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(header);
			if (b.length != 38 || b[0] != 'A' || b[1] != 'M') {
				return false;
			}
			StringBuilder hex = new StringBuilder();
			for (byte d : MessageDigest.getInstance("MD5").digest(Arrays.copyOf(b, 30))) {
				hex.append(String.format("%02x", d & 0xff));
			}
			String check = new StringBuilder(hex.substring(8, 24)).reverse().toString();
			for (int i = 0; i < 8; i++) {
				if ((byte) Integer.parseInt(check.substring(i * 2, i * 2 + 2), 16) != b[30 + i]) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static JSONObject ok(Object result) {
		JSONObject r = new JSONObject(true);
		r.put("flag", true);
		r.put("message", "");
		r.put("result", result);
		return r;
	}

	static JSONObject fail(String message) {
		JSONObject r = new JSONObject(true);
		r.put("flag", false);
		r.put("message", message);
		return r;
	}

	private static void reply(HttpExchange ex, int status, JSONObject body) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject find(String list, String key, Object value) {
		for (Object o : data.getJSONArray(list)) {
			JSONObject item = (JSONObject) o;
			if (String.valueOf(value).equals(item.getString(key))) {
				return item;
			}
		}
		return null;
	}

	// ---- endpoints ----

	/** The version fields stand at the top level as well, where the app reads them. */
	private JSONObject checkAppVersion(JSONObject params) {
		JSONObject v = data.getJSONObject("versions").getJSONObject(params.getString("appUserType"));
		if (v == null) {
			return fail("没有这个应用");
		}
		JSONObject info = new JSONObject(true);
		info.put("appVersion", v.getString("appVersion"));
		info.put("downloadUrl", HOST + "/download/" + v.getString("file"));
		info.put("forciblyUpdate", v.getString("forciblyUpdate"));
		JSONObject r = ok(info);
		r.putAll(info);
		return r;
	}

	private byte[] apk(String file) throws IOException {
		for (Object v : data.getJSONObject("versions").values()) {
			JSONObject version = (JSONObject) v;
			if (file.equals(version.getString("file"))) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry("version.txt"));
					zip.write(version.getString("appVersion").getBytes(StandardCharsets.UTF_8));
				}
				return bytes.toByteArray();
			}
		}
		throw new IllegalArgumentException("no such file " + file);
	}

	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(name.hashCode() & 0xffffff);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String md5Upper(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte d : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", d & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject login(JSONObject params) {
		JSONObject s = find("students", "studentNo", params.getString("studentNo"));
		if (s == null || !s.getString("password").equals(params.getString("password"))) {
			return fail("账号或密码错误");
		}
		return ok(user(s));
	}

	/** The student as the app keeps it after login. */
	private JSONObject user(JSONObject s) {
		JSONObject user = new JSONObject(true);
		for (String field : new String[] { "studentId", "studentName", "idCard", "schoolId", "mobile",
				"studyCityId", "studyCityUrl", "adminissionFlag", "adminissionCode" }) {
			user.put(field, s.getString(field));
		}
		user.put("headImg", headUrl(s.getString("headImg")));
		user.put("schoolName", find("schools", "schoolId", s.getString("schoolId")).getString("schoolName"));
		return user;
	}

	private JSONObject schoolParameter(JSONObject params) {
		JSONObject school = find("schools", "schoolId", params.getString("schoolId"));
		return school == null ? fail("没有这个驾校") : ok(school.getJSONObject("params"));
	}

	private JSONObject ads(JSONObject params) {
		JSONObject s = find("students", "studentId", params.getString("userId"));
		if (s == null) {
			return fail("没有这个学员");
		}
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("ads")) {
			JSONObject ad = (JSONObject) o;
			if (ad.getString("schoolId").equals(s.getString("schoolId")) && ad.getString("type").equals(params.getString("type"))) {
				JSONObject item = new JSONObject();
				item.put("imgUrl", HOST + "/img/" + ad.getString("image"));
				list.add(item);
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("imgCount", list.size());
		result.put("imgList", list);
		return ok(result);
	}

	/** Per subject: its standard hours, and the hours of the student's finished lessons in it. */
	private JSONObject subHours(JSONObject params) {
		String studentId = params.getString("studentId");
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("subjects")) {
			JSONObject subject = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("subjectId", subject.getString("subjectId"));
			item.put("finishHours", String.valueOf(finishedHours(studentId, "subjectId", subject.getString("subjectId"))));
			item.put("standardHours", subject.getString("standardHours"));
			list.add(item);
		}
		return ok(list);
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * Dates are kept relative to now in the seed: "days" from today, or "months" and "day"; an
	 * order's lesson may start "inHours" from now, and it was made "hoursAgo".
	 */
	private void datesFromToday() {
		LocalDate today = LocalDate.now();
		LocalDateTime now = LocalDateTime.now();
		for (String list : new String[] { "schedules", "lessons", "orders", "payFlows" }) {
			for (Object o : data.getJSONArray(list)) {
				JSONObject s = (JSONObject) o;
				LocalDate date = s.containsKey("months") ? today.plusMonths(s.getIntValue("months")).withDayOfMonth(s.getIntValue("day"))
						: today.plusDays(s.getIntValue("days"));
				if (s.containsKey("inHours")) {
					LocalDateTime start = now.plusHours(s.getIntValue("inHours"));
					date = start.toLocalDate();
					s.put("startTime", start.format(TIME));
					s.put("endTime", start.plusHours(2).format(TIME));
				}
				s.put(list.equals("payFlows") ? "payDate" : "workDate", date.toString());
				if (s.getBooleanValue("ended")) {
					s.put("startTime", "00:00");
					s.put("endTime", LocalTime.now().isBefore(LocalTime.of(0, 1)) ? "00:00" : LocalTime.now().minusMinutes(1).format(TIME));
				}
				if (s.containsKey("hoursAgo")) {
					LocalDateTime made = now.minusHours(s.getIntValue("hoursAgo"));
					s.put("orderTime", made.format(STAMP));
					s.put("orderNo", made.format(DateTimeFormatter.BASIC_ISO_DATE) + s.getString("orderId"));
				}
				if (list.equals("lessons")) {
					s.putIfAbsent("bookedAt", date.minusDays(3) + " 20:00");
					if (s.containsKey("evaluation")) {
						s.getJSONObject("evaluation").putIfAbsent("time", date + " 18:00");
					}
				}
				if (s.containsKey("refund")) {
					for (Object step : s.getJSONObject("refund").getJSONArray("progress")) {
						JSONObject p = (JSONObject) step;
						p.put("checkedTime", p.containsKey("days") ? today.plusDays(p.getIntValue("days")) + " 10:00:00" : "");
					}
				}
			}
		}
	}

	/** The sub-subject of an id of a sub-subject ("002002") or of one of its items ("002002001"). */
	private JSONObject subOf(String id) {
		for (Object o : data.getJSONArray("subjects")) {
			for (Object sub : ((JSONObject) o).getJSONArray("subs")) {
				if (id.length() >= 6 && ((JSONObject) sub).getString("subId").equals(id.substring(0, 6))) {
					return (JSONObject) sub;
				}
			}
		}
		return null;
	}

	/** The items of a sub-subject, which a coach's schedule may name instead of the whole. */
	private static JSONArray items(JSONObject sub) {
		return sub == null || sub.getJSONArray("items") == null ? new JSONArray() : sub.getJSONArray("items");
	}

	/** A schedule's subject as the app shows it: "n.item" for an item, else the sub-subject's name. */
	private String subjectText(String id) {
		JSONObject sub = subOf(id);
		JSONArray items = items(sub);
		for (int i = 0; i < items.size(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return (i + 1) + "." + items.getJSONObject(i).getString("name");
			}
		}
		return sub.getString("subName");
	}

	private int finishedHours(String studentId, String key, String value) {
		int finished = 0;
		for (Object l : data.getJSONArray("lessons")) {
			JSONObject lesson = (JSONObject) l;
			if (lesson.getString("studentId").equals(studentId) && value.equals(lesson.getString(key))
					&& "finished".equals(lesson.getString("status"))) {
				finished += lesson.getIntValue("hours");
			}
		}
		return finished;
	}

	/** A subject's sub-subjects, each with its standard hours and the student's finished ones. */
	private JSONObject subjectHours(JSONObject params) {
		JSONObject subject = find("subjects", "subjectId", params.getString("subject"));
		if (subject == null) {
			return fail("没有这个科目");
		}
		JSONArray list = new JSONArray();
		for (Object o : subject.getJSONArray("subs")) {
			JSONObject sub = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("subId", sub.getString("subId"));
			item.put("subName", sub.getString("subName"));
			item.put("finishhours", finishedHours(params.getString("studentId"), "subId", sub.getString("subId")));
			item.put("totalHours", sub.getIntValue("hours"));
			list.add(item);
		}
		return ok(list);
	}

	/** The days of the month ("yyyy-MM") that have schedules of the sub-subject. */
	private JSONObject scheduleDays(JSONObject params) {
		TreeSet<String> days = new TreeSet<>();
		for (Object o : data.getJSONArray("schedules")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("subId").startsWith(params.getString("subject")) && s.getString("workDate").startsWith(params.getString("month") + "-")) {
				days.add(s.getString("workDate"));
			}
		}
		JSONArray list = new JSONArray();
		for (String day : days) {
			JSONObject item = new JSONObject();
			item.put("workDate", day);
			list.add(item);
		}
		return ok(list);
	}

	/** One day's schedules of the sub-subject, with their seats and the seats taken. */
	private JSONObject schedules(JSONObject params) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("schedules")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("subId").startsWith(params.getString("subject")) && s.getString("workDate").equals(params.getString("workDate"))) {
				JSONObject item = new JSONObject(true);
				for (String field : new String[] { "scheduleId", "workDate", "startTime", "endTime" }) {
					item.put(field, s.getString(field));
				}
				item.put("subjectName", subOf(s.getString("subId")).getString("subName"));
				item.put("appointmentNum", s.getIntValue("seats"));
				item.put("appointedNum", s.getIntValue("taken"));
				list.add(item);
			}
		}
		list.sort((a, b) -> ((JSONObject) a).getString("startTime").compareTo(((JSONObject) b).getString("startTime")));
		return ok(list);
	}

	/** Books a seat of the schedule: the order (unpaid when the schedule has a price) and its lesson. */
	private JSONObject createAppointment(JSONObject params) {
		JSONObject s = find("schedules", "scheduleId", params.getString("scheduleId"));
		if (s == null) {
			return fail("没有这个排班");
		}
		if (!LocalDateTime.parse(s.getString("workDate") + "T" + s.getString("startTime")).isAfter(LocalDateTime.now())) {
			return fail("该时段已过,不能预约");
		}
		if (s.getIntValue("taken") >= s.getIntValue("seats")) {
			return fail("该时段已约满");
		}
		s.put("taken", s.getIntValue("taken") + 1);
		String id = String.valueOf(ids.incrementAndGet());
		String subId = s.getString("subId").substring(0, 6);
		int price = s.getIntValue("price");
		JSONObject order = new JSONObject(true);
		order.put("orderId", id);
		order.put("orderNo", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
		order.put("appointmentId", "A" + id);
		order.put("studentId", params.getString("studentId"));
		order.put("scheduleId", s.getString("scheduleId"));
		order.put("subjectId", s.getString("subId"));
		order.put("orderStatus", price == 0 ? "0" : "1");
		order.put("price", price);
		order.put("orderTime", LocalDateTime.now().format(STAMP));
		for (String field : new String[] { "coachId", "workDate", "startTime", "endTime" }) {
			order.put(field, s.getString(field));
		}
		order.put("attendTime", "");
		order.put("apartTime", "");
		data.getJSONArray("orders").add(order);
		JSONObject lesson = new JSONObject(true);
		lesson.put("appointmentId", "A" + id);
		lesson.put("studentId", params.getString("studentId"));
		lesson.put("subjectId", subId.substring(0, 3));
		lesson.put("subId", subId);
		lesson.put("scheduleId", s.getString("scheduleId"));
		lesson.put("coachId", s.getString("coachId"));
		lesson.put("workDate", s.getString("workDate"));
		lesson.put("startTime", s.getString("startTime"));
		lesson.put("endTime", s.getString("endTime"));
		lesson.put("hours", (int) Duration.between(LocalTime.parse(s.getString("startTime")), LocalTime.parse(s.getString("endTime"))).toHours());
		lesson.put("status", "booked");
		lesson.put("bookedAt", order.getString("orderTime"));
		data.getJSONArray("lessons").add(lesson);
		JSONObject result = new JSONObject(true);
		result.put("orderId", id);
		result.put("orderNo", order.getString("orderNo"));
		result.put("orderPrice", price == 0 ? "0.00" : String.valueOf(price));
		result.put("workDate", s.getString("workDate"));
		result.put("timeSlot", s.getString("startTime") + "-" + s.getString("endTime"));
		return ok(result);
	}

	/** The student's finished lessons of the subject, with the coach's comment and level. */
	private JSONObject subjectLog(JSONObject params) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("lessons")) {
			JSONObject lesson = (JSONObject) o;
			if (lesson.getString("studentId").equals(params.getString("studentId")) && lesson.getString("subId").startsWith(params.getString("subSubject"))
					&& "finished".equals(lesson.getString("status"))) {
				JSONObject coach = find("coaches", "coachId", lesson.getString("coachId"));
				JSONObject item = new JSONObject(true);
				item.put("wordDate", lesson.getString("workDate"));
				item.put("startTime", lesson.getString("startTime"));
				item.put("endTime", lesson.getString("endTime"));
				item.put("timeSlot", lesson.getString("hours"));
				item.put("workSubject", subOf(lesson.getString("subId")).getString("subName"));
				item.put("coachUrl", headUrl(coach.getString("headimg")));
				item.put("coachName", coach.getString("coachName"));
				item.put("content", lesson.getString("comment"));
				item.put("level", lesson.getString("level"));
				list.add(item);
			}
		}
		return ok(list);
	}

	private static String headUrl(String image) {
		return image == null || image.isEmpty() ? "" : HOST + "/img/" + image;
	}

	/**
	 * The coaches with free seats on the date, in the time range and subject asked, each with
	 * those slots, paged; with what to choose from: "全部", the subject itself, then its items.
	 */
	private JSONObject coachList(JSONObject params) {
		String subject = params.containsKey("subject") ? params.getString("subject") : "";
		String start = params.getString("startTime");
		String end = params.getString("endTime");
		Map<String, JSONObject> coaches = new LinkedHashMap<>();
		for (Object o : data.getJSONArray("schedules")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("coachId") == null || !s.getString("subId").startsWith(subject) || !s.getString("workDate").equals(params.getString("workDate"))
					|| s.getIntValue("taken") >= s.getIntValue("seats")
					|| (start != null && !start.isEmpty() && (s.getString("startTime").compareTo(start) < 0 || s.getString("endTime").compareTo(end) > 0))) {
				continue;
			}
			JSONObject coach = coaches.computeIfAbsent(s.getString("coachId"), id -> {
				JSONObject c = (JSONObject) find("coaches", "coachId", id).clone();
				c.put("headimg", headUrl(c.getString("headimg")));
				c.put("scheduleInfo", new JSONArray());
				return c;
			});
			JSONObject slot = new JSONObject(true);
			slot.put("scheduleId", s.getString("scheduleId"));
			slot.put("startTime", s.getString("startTime"));
			slot.put("endTime", s.getString("endTime"));
			slot.put("subject", subjectText(s.getString("subId")));
			coach.getJSONArray("scheduleInfo").add(slot);
		}
		List<JSONObject> all = new ArrayList<>(coaches.values());
		int size = params.getIntValue("pageSize"), from = (params.getIntValue("pageNum") - 1) * size;
		JSONObject r = ok(new JSONArray(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))));
		JSONArray subjects = new JSONArray();
		JSONObject sub = subject.length() >= 6 ? subOf(subject) : null;
		if (sub != null) {
			JSONObject whole = new JSONObject(true);
			whole.put("subjectId", sub.getString("subId"));
			whole.put("name", "全部");
			subjects.add(whole);
			JSONObject itself = (JSONObject) whole.clone();
			itself.put("name", sub.getString("subName"));
			subjects.add(itself);
			for (Object o : items(sub)) {
				JSONObject item = new JSONObject(true);
				item.put("subjectId", ((JSONObject) o).getString("id"));
				item.put("name", ((JSONObject) o).getString("name"));
				subjects.add(item);
			}
		}
		r.put("subjectlist", subjects);
		return r;
	}

	/** Opens a pay flow for an unpaid order, with what the pay SDK needs and the key it signs with. */
	private JSONObject payRequest(JSONObject params) {
		JSONObject order = find("orders", "orderId", params.getString("orderId"));
		if (order == null) {
			return fail("没有这个订单");
		}
		if (order.getIntValue("price") == 0 || !"01".contains(order.getString("orderStatus"))) {
			return fail("该订单不需要支付");
		}
		String id = String.valueOf(ids.incrementAndGet());
		boolean alipay = params.getIntValue("payType") == 1;
		JSONObject flow = new JSONObject(true);
		flow.put("flowId", id);
		flow.put("flowNo", "P" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
		flow.put("orderId", order.getString("orderId"));
		flow.put("studentId", order.getString("studentId"));
		flow.put("price", order.getIntValue("price"));
		flow.put("payType", "1");
		flow.put("payWay", alipay ? "alipay" : "weixin");
		flow.put("payName", subOf(order.getString("subjectId")).getString("subName"));
		flow.put("status", "0");
		data.getJSONArray("payFlows").add(flow);
		JSONObject pay = new JSONObject(true);
		pay.put("appid", alipay ? "2088000000000001" : "wx00000000000000a1");
		pay.put("mchid", "1230000001");
		pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
		pay.put("tradeNo", "wx" + flow.getString("flowNo"));
		pay.put("payAmnt", order.getString("price"));
		pay.put("orderPayFlowId", id);
		pay.put("orderPayFlowNo", flow.getString("flowNo"));
		pay.put("payKey", alipay ? Base64.getEncoder().encodeToString(signingKey().getEncoded()) : UUID.randomUUID().toString().replace("-", ""));
		return ok(pay);
	}

	private PrivateKey signingKey;

	/** The merchant's RSA key, which the app signs the Alipay order with (PKCS#8). */
	private PrivateKey signingKey() {
		if (signingKey == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				signingKey = generator.generateKeyPair().getPrivate();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return signingKey;
	}

	/** Records a paid flow: the flow gets its time, the order is paid. */
	private JSONObject paid(JSONObject params) {
		JSONObject flow = find("payFlows", "flowId", params.getString("orderPayFlowId"));
		if (flow == null || !flow.getString("flowNo").equals(params.getString("orderPayFlowNo"))) {
			return null;
		}
		LocalDateTime now = LocalDateTime.now();
		flow.put("status", "1");
		flow.put("payDate", now.toLocalDate().toString());
		flow.put("payTime", now.format(STAMP).substring(11));
		find("orders", "orderId", flow.getString("orderId")).put("orderStatus", "2");
		return flow;
	}

	private JSONObject weixinPayResponse(JSONObject params) {
		JSONObject flow = paid(params);
		if (flow == null) {
			return fail("没有这个支付流水");
		}
		JSONObject result = new JSONObject();
		result.put("status", "1");
		return ok(result);
	}

	private JSONObject alipayResponse(JSONObject params) {
		if (!"1".equals(params.getString("status"))) {
			return ok(null);
		}
		return paid(params) == null ? fail("没有这个支付流水") : ok(null);
	}

	private static final String[] LESSON_STATUS = { "booked", "cancelled", "finished" };

	/** The student's lessons of a subject. */
	private JSONObject progressList(JSONObject params) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("lessons")) {
			JSONObject lesson = (JSONObject) o;
			if (lesson.getString("studentId").equals(params.getString("studentId")) && lesson.getString("subjectId").equals(params.getString("subject"))) {
				JSONObject item = new JSONObject(true);
				item.put("appointmentId", lesson.getString("appointmentId"));
				item.put("subjectId", lesson.getString("subjectId"));
				item.put("workDate", lesson.getString("workDate"));
				item.put("timeSlot", lesson.getString("startTime") + "-" + lesson.getString("endTime"));
				item.put("targetHours", lesson.getString("hours"));
				item.put("subjectName", subOf(lesson.getString("subId")).getString("subName"));
				list.add(item);
			}
		}
		JSONObject result = new JSONObject();
		result.put("appointmentList", list);
		return ok(result);
	}

	/** One lesson: its time, status and place, the coach's log of it and the student's evaluation. */
	private JSONObject lessonDetail(JSONObject params) {
		JSONObject lesson = find("lessons", "appointmentId", params.getString("appointmentId"));
		if (lesson == null || !lesson.getString("studentId").equals(params.getString("studentId"))) {
			return fail("没有这个预约");
		}
		JSONObject appointment = new JSONObject(true);
		appointment.put("appointStatus", String.valueOf(Arrays.asList(LESSON_STATUS).indexOf(lesson.getString("status")) + 1));
		for (String field : new String[] { "workDate", "startTime", "endTime" }) {
			appointment.put(field, lesson.getString(field));
		}
		appointment.put("timeSpan", lesson.getString("hours"));
		appointment.put("subjectName", subOf(lesson.getString("subId")).getString("subName"));
		appointment.put("trainPlace", find("subjects", "subjectId", lesson.getString("subjectId")).getString("place"));
		JSONObject log = new JSONObject(true);
		log.put("detail", lesson.containsKey("items") ? lesson.getJSONArray("items") : new JSONArray());
		log.put("leve", lesson.getString("level") == null ? "" : lesson.getString("level"));
		log.put("content", lesson.getString("comment") == null ? "" : lesson.getString("comment"));
		JSONObject evaluation = lesson.containsKey("evaluation") ? lesson.getJSONObject("evaluation") : new JSONObject();
		JSONObject student = find("students", "studentId", lesson.getString("studentId"));
		JSONObject evalute = new JSONObject(true);
		evalute.put("headImg", headUrl(student.getString("headImg")));
		evalute.put("studentName", student.getString("studentName"));
		evalute.put("studentId", student.getString("studentNo"));
		evalute.put("evaluteTime", evaluation.getOrDefault("time", ""));
		evalute.put("attitude", evaluation.getOrDefault("attitude", ""));
		evalute.put("train", evaluation.getOrDefault("train", ""));
		evalute.put("content", evaluation.getOrDefault("content", ""));
		JSONObject detail = new JSONObject(true);
		detail.put("appointmentId", lesson.getString("appointmentId"));
		detail.put("appoitTime", lesson.getString("bookedAt"));
		detail.put("appointment", appointment);
		detail.put("log", log);
		detail.put("evalute", evalute);
		JSONArray list = new JSONArray();
		list.add(detail);
		return ok(list);
	}

	/** Stores what the student changed (nickname, sex "1"/"0", address, head image) and answers the user. */
	private JSONObject modifyStudent(JSONObject params) {
		JSONObject s = find("students", "studentId", params.getString("studentId"));
		if (s == null) {
			return fail("没有这个学员");
		}
		for (String field : new String[] { "nickName", "sex", "address" }) {
			if (params.containsKey(field)) {
				s.put(field, params.getString(field));
			}
		}
		if (params.containsKey("headImgFile")) {
			String name = "head-" + s.getString("studentId") + "-" + ids.incrementAndGet() + ".jpg";
			uploads.put(name, Base64.getMimeDecoder().decode(params.getString("headImgFile")));
			s.put("headImg", name);
		}
		return ok(user(s));
	}

	private JSONObject changePassword(JSONObject params) {
		JSONObject s = find("students", "studentId", params.getString("id"));
		if (s == null || !s.getString("password").equals(params.getString("oldPwd"))) {
			return fail("原密码错误");
		}
		s.put("password", params.getString("pwd"));
		return ok(null);
	}

	private JSONObject suggestion(JSONObject params) {
		if (params.getString("content") == null || params.getString("content").trim().isEmpty()) {
			return fail("反馈内容不能为空");
		}
		data.computeIfAbsent("suggestions", k -> new JSONArray());
		data.getJSONArray("suggestions").add(params);
		return ok(null);
	}

	/** The student's orders, newest first, a page of them; pageCount is the number of pages. */
	private JSONObject orderList(JSONObject params) {
		List<JSONObject> mine = new ArrayList<>();
		for (Object o : data.getJSONArray("orders")) {
			if (((JSONObject) o).getString("studentId").equals(params.getString("studentId"))) {
				mine.add((JSONObject) o);
			}
		}
		mine.sort((a, b) -> b.getString("orderTime").compareTo(a.getString("orderTime")));
		int size = params.getIntValue("pageSize"), from = (params.getIntValue("pageNum") - 1) * size;
		JSONArray page = new JSONArray();
		for (JSONObject order : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
			JSONObject coach = find("coaches", "coachId", order.getString("coachId"));
			JSONObject item = new JSONObject(true);
			for (String field : new String[] { "orderId", "appointmentId", "orderNo", "orderTime", "subjectId", "workDate", "orderStatus",
					"attendTime", "apartTime" }) {
				item.put(field, order.getString(field));
			}
			item.put("coachName", coach.getString("coachName"));
			item.put("coachHeadUrl", headUrl(coach.getString("headimg")));
			item.put("sujectName", subOf(order.getString("subjectId")).getString("subName"));
			item.put("timeSlot", order.getString("startTime") + "-" + order.getString("endTime"));
			item.put("orderPay", order.getString("price"));
			page.add(item);
		}
		JSONObject r = ok(page);
		r.put("pageCount", (mine.size() + size - 1) / size);
		return r;
	}

	private static String yuan(int fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	/** One order with its coach; realType is what was paid (yuan), "0" while unpaid. */
	private JSONObject orderDetail(JSONObject params) {
		JSONObject order = find("orders", "orderId", params.getString("orderId"));
		if (order == null) {
			return fail("没有这个订单");
		}
		JSONObject coach = find("coaches", "coachId", order.getString("coachId"));
		JSONObject detail = new JSONObject(true);
		for (String field : new String[] { "orderNo", "appointmentId", "workDate", "startTime", "endTime", "orderStatus", "attendTime", "apartTime" }) {
			detail.put(field, order.getString(field));
		}
		detail.put("createTime", order.getString("orderTime"));
		detail.put("coachId", Integer.parseInt(coach.getString("coachId")));
		detail.put("coachName", coach.getString("coachName"));
		detail.put("coachHeadUrl", headUrl(coach.getString("headimg")));
		detail.put("coachAge", coach.getString("coachAge"));
		detail.put("starLevel", coach.getString("starNum"));
		detail.put("memo", coach.getString("memo"));
		detail.put("totalPay", yuan(order.getIntValue("price")));
		boolean paid = "2357".contains(order.getString("orderStatus")) && order.getIntValue("price") > 0;
		detail.put("realType", paid ? yuan(order.getIntValue("price")) : "0");
		return ok(detail);
	}

	/**
	 * Cancels an unpaid order (its seat is freed), or refunds a paid one that has not begun: less
	 * the school's penalty when the lesson starts within the cancel limit.
	 */
	private JSONObject cancelOrder(JSONObject params) {
		JSONObject order = find("orders", "orderId", params.getString("orderId"));
		if (order == null) {
			return fail("没有这个订单");
		}
		String status = order.getString("orderStatus");
		if (status.equals("2") && order.getString("attendTime").isEmpty()) {
			JSONObject school = data.getJSONArray("schools").getJSONObject(0).getJSONObject("params");
			LocalDateTime start = LocalDateTime.parse(order.getString("workDate") + "T" + order.getString("startTime"));
			int price = order.getIntValue("price");
			int damage = start.isBefore(LocalDateTime.now().plusHours(school.getIntValue("cancleAppointmentLimit")))
					? price * school.getIntValue("penalty") / 100 : 0;
			JSONObject refund = new JSONObject(true);
			refund.put("totalRefundment", price);
			refund.put("damage", damage);
			refund.put("realRefundment", price - damage);
			JSONArray progress = new JSONArray();
			for (String step : new String[] { "提交退款申请", "驾校审核", "退款到账" }) {
				JSONObject p = new JSONObject(true);
				p.put("name", step);
				p.put("checkedTime", progress.isEmpty() ? LocalDateTime.now().format(STAMP) : "");
				progress.add(p);
			}
			refund.put("progress", progress);
			order.put("refund", refund);
			order.put("orderStatus", "5");
		} else if (status.equals("0") || status.equals("1")) {
			JSONObject schedule = order.containsKey("scheduleId") ? find("schedules", "scheduleId", order.getString("scheduleId")) : null;
			if (schedule != null) {
				schedule.put("taken", schedule.getIntValue("taken") - 1);
			}
			order.put("orderStatus", "4");
		} else {
			return fail("该订单不能取消");
		}
		order.put("cancelCause", params.getString("cancelCause"));
		JSONObject lesson = find("lessons", "appointmentId", order.getString("appointmentId"));
		if (lesson != null) {
			lesson.put("status", "cancelled");
		}
		return ok(new JSONObject());
	}

	private JSONObject refundDetail(JSONObject params) {
		JSONObject order = find("orders", "orderId", params.getString("orderId"));
		if (order == null || !order.containsKey("refund")) {
			return fail("没有退款记录");
		}
		JSONObject refund = order.getJSONObject("refund");
		JSONObject detail = new JSONObject(true);
		for (String field : new String[] { "totalRefundment", "damage", "realRefundment" }) {
			detail.put(field, refund.getString(field));
		}
		JSONArray steps = new JSONArray();
		JSONArray progress = refund.getJSONArray("progress");
		for (int i = 0; i < progress.size(); i++) {
			JSONObject step = new JSONObject(true);
			step.put("progesssId", String.valueOf(i + 1));
			step.put("progesssName", progress.getJSONObject(i).getString("name"));
			step.put("checkedTime", progress.getJSONObject(i).getString("checkedTime"));
			steps.add(step);
		}
		detail.put("refundProgress", steps);
		JSONArray list = new JSONArray();
		list.add(detail);
		return ok(list);
	}

	/** The student's evaluation of the coach of a lesson; it completes the order. */
	private JSONObject evaluate(JSONObject params) {
		if (params.getString("evaluation") == null || params.getString("evaluation").isEmpty()) {
			return fail("评价内容不能为空");
		}
		JSONObject evaluation = new JSONObject(true);
		evaluation.put("attitude", params.getString("attitude"));
		evaluation.put("train", params.getString("train"));
		evaluation.put("content", params.getString("evaluation"));
		evaluation.put("time", LocalDateTime.now().format(STAMP).substring(0, 16));
		boolean found = false;
		for (String list : new String[] { "lessons", "orders" }) {
			JSONObject o = find(list, "appointmentId", params.getString("appointmentId"));
			if (o != null) {
				o.put("evaluation", evaluation);
				found = true;
				if (list.equals("orders")) {
					o.put("orderStatus", "3");
				}
			}
		}
		return found ? ok(null) : fail("没有这个预约");
	}

	/** The student's paid flows grouped by month ("yyyy年MM", the app adds 月), newest first. */
	private JSONObject bills(JSONObject params) {
		TreeMap<String, JSONArray> months = new TreeMap<>(Comparator.reverseOrder());
		for (Object o : data.getJSONArray("payFlows")) {
			JSONObject flow = (JSONObject) o;
			if (flow.getString("studentId").equals(params.getString("studentId")) && "1".equals(flow.getString("status"))) {
				JSONObject bill = new JSONObject(true);
				for (String field : new String[] { "payDate", "price", "payTime", "payName", "payType" }) {
					bill.put(field, flow.getString(field));
				}
				String day = flow.getString("payDate");
				months.computeIfAbsent(day.substring(0, 4) + "年" + day.substring(5, 7), k -> new JSONArray()).add(bill);
			}
		}
		JSONObject result = new JSONObject(true);
		result.putAll(months);
		return ok(result);
	}

	/** The user's notices of the type asked, newest first. */
	private JSONObject notices(JSONObject params) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("notices")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("userId").equals(params.getString("userId")) && n.getString("noticeType").equals(params.getString("noticeType"))) {
				list.add(n);
			}
		}
		list.sort((a, b) -> ((JSONObject) b).getString("publishTime").compareTo(((JSONObject) a).getString("publishTime")));
		return ok(list);
	}

	/** One notice, by its id. */
	private JSONObject notice(JSONObject params) {
		JSONObject n = find("notices", "noticeId", params.getString("noticeId"));
		return n == null ? fail("没有这个通知") : ok(n);
	}
}
