// Stand-in for the app's API server, which can't be had: a small in-memory HTTP server on
// 127.0.0.1:8089 that loads stubs/server/seed.json and answers the app's endpoints as its
// parsers read them. Parameters arrive as request headers, as ApiRequest sends them.
package com.sytatix.yourdoctor.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final int PORT = 8089;
    static final String SEED = "stubs/server/seed.json";
    static final String[] STATUS_AR = {"", "قيد الانتظار", "مؤكد", "ملغي", "تم"};
    static final String[] STATUS_EN = {"", "Pending", "Confirmed", "Cancelled", "Done"};

    private static HttpServer server;
    private static byte[] png;
    private static List<JSONObject> users, doctors, favourites, appointments;
    private static Map<String, JSONObject> schedules, scheduleDoctor, insurance;
    private static JSONArray specializations;
    private static int nextUser, nextFavourite, nextAppointment;

    public static synchronized void ensureStarted() {
        try {
            if (users == null) load();
            if (server != null) return;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", ApiServer::serve);
            server.start();
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void reset() {
        users = null;
        ensureStarted();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void load() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        users = list(seed.getJSONArray("users"));
        doctors = list(seed.getJSONArray("doctors"));
        favourites = list(seed.getJSONArray("favourites"));
        appointments = list(seed.getJSONArray("appointments"));
        specializations = seed.getJSONArray("specializations");
        insurance = new LinkedHashMap<>();
        for (JSONObject c : list(seed.getJSONArray("insurance_companies"))) insurance.put(c.getString("id"), c);
        JSONObject gen = seed.getJSONObject("generated");
        int scheduleId = gen.getInt("first_schedule_id");
        for (int n = 1; n <= gen.getInt("count"); n++) {
            String id = String.valueOf(gen.getInt("first_id") + n - 1);
            JSONObject d = new JSONObject(gen.getJSONObject("doctor").toString()
                    .replace("{n}", String.valueOf(n)).replace("{id}", id));
            d.put("id", id);
            JSONArray ss = d.getJSONArray("schedules");
            for (int i = 0; i < ss.length(); i++) ss.getJSONObject(i).put("id", String.valueOf(scheduleId++));
            doctors.add(d);
        }
        schedules = new LinkedHashMap<>();
        scheduleDoctor = new LinkedHashMap<>();
        for (JSONObject d : doctors) {
            JSONArray ss = d.getJSONArray("schedules");
            for (int i = 0; i < ss.length(); i++) {
                schedules.put(ss.getJSONObject(i).getString("id"), ss.getJSONObject(i));
                scheduleDoctor.put(ss.getJSONObject(i).getString("id"), d);
            }
        }
        nextUser = maxId(users) + 1;
        nextFavourite = maxId(favourites) + 1;
        nextAppointment = maxId(appointments) + 1;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static int maxId(List<JSONObject> l) throws JSONException {
        int max = 0;
        for (JSONObject o : l) max = Math.max(max, o.getInt("id"));
        return max;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body;
            if (path.startsWith("images/")) {
                body = image();
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                body = answer(path, ex.getRequestHeaders()).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static synchronized byte[] image() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x9EC9E2));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    /** A header's value; UTF-8 bytes that arrived as ISO-8859-1 characters are decoded. */
    private static String header(Headers hs, String name) {
        String v = hs.getFirst(name);
        if (v == null) return null;
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .decode(ByteBuffer.wrap(v.getBytes(StandardCharsets.ISO_8859_1))).toString();
        } catch (CharacterCodingException e) {
            return v;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject message(int code, String message) throws JSONException {
        return new JSONObject().put("ResponseCode", code).put("ResponseMessage", message);
    }

    private static synchronized String answer(String path, Headers hs) {
        try {
            String md5 = header(hs, "md5");
            if (md5 == null || !md5.matches("[0-9a-fA-F]{32}")) return message(0, "invalid key").toString();
            return route(path, hs).toString();
        } catch (JSONException e) {
            return "{\"ResponseCode\":0,\"ResponseMessage\":\"server error\"}";
        }
    }

    private static JSONObject route(String path, Headers hs) throws JSONException {
        String userId = header(hs, "user_id");
        switch (path) {
            case "api/login":
                for (JSONObject u : users) {
                    if (u.getString("phone").equals(header(hs, "phone")) && u.getString("password").equals(header(hs, "password"))) {
                        return new JSONObject().put("ResponseCode", 1).put("data", userData(u));
                    }
                }
                return message(0, "Wrong phone or password");
            case "api/register": {
                for (JSONObject u : users) {
                    if (u.getString("phone").equals(header(hs, "phone"))) {
                        return new JSONObject().put("ResponseCode", 0).put("data", new JSONObject()
                                .put("phone", new JSONArray().put("The phone has already been taken.")));
                    }
                }
                JSONObject u = new JSONObject().put("id", String.valueOf(nextUser++));
                for (String k : new String[]{"phone", "password", "user_name", "age", "gender_id"}) {
                    u.put(k, empty(header(hs, k)) ? "" : header(hs, k));
                }
                users.add(u);
                return new JSONObject().put("ResponseCode", 1).put("data", userData(u));
            }
            case "api/specializations":
                return data(specializations);
            case "api/search":
                return search(hs, userId);
            case "api/favourites": {
                JSONArray out = new JSONArray();
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject f : favourites) if (f.getString("user_id").equals(userId)) mine.add(f);
                for (JSONObject f : mine) out.put(item(doctor(f.getString("doctor_id")), userId, 0, mine.size()));
                return data(out);
            }
            case "api/favourites/add": {
                String doctorId = header(hs, "doctor_id");
                if (doctor(doctorId) == null) return message(0, "Unknown doctor");
                if (favouriteId(userId, doctorId).isEmpty()) {
                    favourites.add(new JSONObject().put("id", String.valueOf(nextFavourite++))
                            .put("user_id", userId).put("doctor_id", doctorId));
                }
                return message(1, "Added to favourites");
            }
            case "api/favourites/delete":
                for (JSONObject f : favourites) {
                    if (f.getString("id").equals(header(hs, "favourite_id")) && f.getString("user_id").equals(userId)) {
                        favourites.remove(f);
                        return message(1, "Removed from favourites");
                    }
                }
                return message(0, "Unknown favourite");
            case "api/reservation": {
                JSONObject s = schedules.get(header(hs, "schedule_id"));
                if (s == null || s.getInt("seats") <= 0) return message(0, "No seats left for this appointment");
                s.put("seats", String.valueOf(s.getInt("seats") - 1));
                String id = String.valueOf(nextAppointment++);
                JSONObject a = new JSONObject().put("id", id).put("user_id", userId)
                        .put("schedule_id", s.getString("id")).put("status", 1).put("reservation_number", "R-" + id);
                for (String k : new String[]{"patient_name", "patient_phone", "patient_age", "patient_gender_id"}) {
                    a.put(k, empty(header(hs, k)) ? "" : header(hs, k));
                }
                appointments.add(a);
                return message(1, "Reserved").put("data", new JSONObject().put("id", id)
                        .put("reservation_number", a.getString("reservation_number")));
            }
            case "api/appointments": {
                JSONArray out = new JSONArray();
                for (int i = appointments.size() - 1; i >= 0; i--) {
                    JSONObject a = appointments.get(i);
                    if (a.getString("user_id").equals(userId)) out.put(appointment(a));
                }
                return data(out);
            }
            case "api/appointments/cancel":
                for (JSONObject a : appointments) {
                    if (a.getString("id").equals(header(hs, "appointment_id")) && a.getString("user_id").equals(userId)) {
                        int status = a.getInt("status");
                        if (status != 1 && status != 2) return message(0, "Appointment cannot be cancelled");
                        JSONObject s = schedules.get(a.getString("schedule_id"));
                        s.put("seats", String.valueOf(s.getInt("seats") + 1));
                        a.put("status", 3);
                        return message(1, "Appointment cancelled");
                    }
                }
                return message(0, "Unknown appointment");
            default:
                return message(0, "not found");
        }
    }

    private static JSONObject data(JSONArray data) throws JSONException {
        return new JSONObject().put("ResponseCode", "1").put("data", data);
    }

    private static JSONObject userData(JSONObject u) throws JSONException {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"id", "user_name", "phone", "age", "gender_id"}) d.put(k, u.getString(k));
        return d;
    }

    private static JSONObject doctor(String id) throws JSONException {
        for (JSONObject d : doctors) if (d.getString("id").equals(id)) return d;
        return null;
    }

    private static String favouriteId(String userId, String doctorId) throws JSONException {
        for (JSONObject f : favourites) {
            if (f.getString("user_id").equals(userId) && f.getString("doctor_id").equals(doctorId)) return f.getString("id");
        }
        return "";
    }

    private static JSONObject search(Headers hs, String userId) throws JSONException {
        String spec = header(hs, "specialization_id"), name = header(hs, "doctor_name"), date = header(hs, "date"), time = header(hs, "time");
        int offset = 0;
        try {
            if (!empty(header(hs, "offset"))) offset = Math.max(0, Integer.parseInt(header(hs, "offset").trim()));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        boolean anyDay = empty(date) || date.startsWith("Any"), anyTime = empty(time) || time.startsWith("Any");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : doctors) {
            if (!empty(spec) && !spec.equals(d.getString("specialization_id"))) continue;
            if (!empty(name)) {
                String field = "ar".equals(header(hs, "lang")) ? "name" : "en_name";
                if (!d.getString(field).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            }
            if (!anyDay || !anyTime) {
                boolean match = false;
                JSONArray ss = d.getJSONArray("schedules");
                for (int i = 0; i < ss.length(); i++) {
                    JSONObject s = ss.getJSONObject(i);
                    boolean morning = s.getString("from").compareTo("12:00") < 0;
                    if ((anyDay || date.equals(s.getString("day")))
                            && (anyTime || (time.equals("Morning") ? morning : time.equals("Evening") && !morning))) {
                        match = true;
                    }
                }
                if (!match) continue;
            }
            found.add(d);
        }
        List<JSONObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + 20, found.size()));
        JSONArray out = new JSONArray();
        for (JSONObject d : page) out.put(item(d, userId, offset, offset + page.size()));
        return data(out);
    }

    private static JSONObject item(JSONObject d, String userId, int offset, int nextOffset) throws JSONException {
        JSONObject doc = new JSONObject();
        for (Iterator<String> it = d.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("schedules") && !k.equals("insurance")) doc.put(k, d.getString(k));
        }
        doc.put("fovrite_id", favouriteId(userId, d.getString("id")));
        doc.put("offset", String.valueOf(offset)).put("next_offset", String.valueOf(nextOffset));
        JSONArray companies = new JSONArray();
        JSONArray ids = d.getJSONArray("insurance");
        for (int i = 0; i < ids.length(); i++) companies.put(insurance.get(ids.getString(i)));
        return new JSONObject().put("doctor", new JSONArray().put(doc))
                .put("schedules", new JSONArray(d.getJSONArray("schedules").toString()))
                .put("doctor_insurance_companies", companies);
    }

    private static JSONObject appointment(JSONObject a) throws JSONException {
        JSONObject s = schedules.get(a.getString("schedule_id"));
        JSONObject d = scheduleDoctor.get(a.getString("schedule_id"));
        int status = a.getInt("status");
        JSONObject o = new JSONObject().put("id", a.getString("id")).put("status", String.valueOf(status))
                .put("status_text", STATUS_AR[status]).put("en_status_text", STATUS_EN[status]);
        for (String k : new String[]{"day", "date", "from", "to"}) o.put(k, s.getString(k));
        for (String k : new String[]{"name", "en_name", "hospital_name", "hospital_en_name", "hospital_address", "hospital_en_address"}) {
            o.put(k, d.getString(k));
        }
        return o.put("reservation_number", a.getString("reservation_number")).put("patient_name", a.getString("patient_name"));
    }
}
