// Stands in for the clinic's web service, which can't be had here: a small in-memory HTTP server that
// answers the app's actions (POST <base>/<action>, JSON body) and the booking's WhatsApp GET, computing
// every reply from its state (reference/api.md §1-§5). JDK HttpServer and Gson only. It also keeps the document
// categories, features and collaborators of the screens the adapters cast to, and serves the collaborators' pictures.
package com.selnero.doctor.sixhundredninehundredfourtyone.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    private static final int DAYS = 8; // today + 7; role USER is shown all but the last (api.md §2.1)
    private static final Locale EN = Locale.ENGLISH;
    private static final DateTimeFormatter OUT_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", EN);
    private static final DateTimeFormatter TIME = fmt("hh:mm a");
    private static final DateTimeFormatter[] DATE_IN = {fmt("d-MMM-yyyy"), fmt("d-MMMM-yyyy"), fmt("d-M-yyyy"),
            fmt("yyyy-M-d"), fmt("d/M/yyyy")};
    private static final DateTimeFormatter[] TIME_IN = {TIME, fmt("h:mm a"), fmt("H:mm")};

    /** An 8x8 PNG: every collaborator's picture. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mNwav2CFTEMLQkAGc1uwW5UqG4AAAAASUVORK5CYII=");

    /** A document category: its files and memos. */
    private static final class Category {
        int id;
        String name;
        List<String> files = new ArrayList<>(), memos = new ArrayList<>();
    }

    /** One appointment; its list row (api.md §3 MyCustomerListModel) is built from it and the seed. */
    private static final class Appt {
        int id, videoCalls;
        String doctorId, addressId, serviceId, patientId, time, token, fee;
        String status = "BOOKED", paymentStatus = "Pending", paymentVia = "CASH", consultType = "OFFLINE";
        String reason = "", remark = "", cancelReason = "";
        LocalDate date;
        boolean emergency;
    }

    /** A booking request resolved against the state (validity and booking share it). */
    private static final class Booking {
        String error, slot, consultType, newName, newMobile;
        JsonObject doctor, address, patient;
        LocalDate date;
        boolean emergency;
        int index, total, fee;

        Booking err(String message) {
            error = message;
            return this;
        }
    }

    private final Map<String, JsonObject> doctors = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private final Map<String, JsonObject> patients = new LinkedHashMap<>(); // customers and children by id
    private final Map<Integer, Appt> appts = new LinkedHashMap<>();
    private final Map<String, Set<String>> blockedSlots = new HashMap<>(); // doctor|address|date -> slots
    private final Map<String, String> blockedDates = new HashMap<>();      // doctor|date -> reason
    private final Map<String, String> blockReasons = new HashMap<>();      // doctor|address|date -> reason
    private final List<String> whatsappLog = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final JsonArray features = new JsonArray(), addons = new JsonArray();
    private final Map<String, JsonObject> collaborators = new LinkedHashMap<>(); // by mobile: role, status, picture
    private int nextAppt = 1, nextCustomer = 1004, nextChild = 5003;
    private String caller = ""; // the signed-in user's mobile, from the request's X-User-Mobile header
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        doctor(obj("doctor_id", "1", "doctor_name", "Dr. Asha Rao", "registration_number", "KMC-10234",
                "profile_photo", "", "service_id", "11", "service_name", "General Consultation", "year", "12",
                "month", "4", "education", "MBBS, MD (Medicine)", "service_amount", "500", "service_slot_duration", "15",
                "service_validity_time", "7", "show_fees", "YES", "audio_consulting_amount", "400",
                "video_consulting_amount", "600", "chat_consulting_amount", "300", "emergency_appointment_fee", "1000",
                "allow_emergency_appointment", "YES", "allow_block_appointment_slot", "YES",
                "is_online_consulting", "YES", "is_offline_consulting", "YES", "is_audio_consulting", "YES",
                "is_chat_consulting", "YES", "show_appointment_time", "YES", "show_appointment_token", "YES",
                "designation", "Consultant Physician", "doctor_mobile", "9800000001", "payment_mode", "BOTH",
                "convenience_fee", "20", "whats_app_video", "YES"),
                obj("address_id", "101", "place", "City Clinic", "address", "12 MG Road, Bengaluru",
                        "from_time", "10:00 AM", "to_time", "01:00 PM"),
                obj("address_id", "102", "place", "Lakeside Hospital", "address", "5 Lake View Road, Bengaluru",
                        "from_time", "05:00 PM", "to_time", "07:00 PM"));
        doctor(obj("doctor_id", "2", "doctor_name", "Dr. Vikram Mehta", "registration_number", "WBMC-55871",
                "profile_photo", "", "service_id", "21", "service_name", "Child Consultation", "year", "8",
                "month", "0", "education", "MBBS, DCH", "service_amount", "400", "service_slot_duration", "20",
                "service_validity_time", "5", "show_fees", "NO", "audio_consulting_amount", "0",
                "video_consulting_amount", "0", "chat_consulting_amount", "0", "emergency_appointment_fee", "0",
                "allow_emergency_appointment", "NO", "allow_block_appointment_slot", "NO",
                "is_online_consulting", "NO", "is_offline_consulting", "YES", "is_audio_consulting", "NO",
                "is_chat_consulting", "NO", "show_appointment_time", "YES", "show_appointment_token", "NO",
                "designation", "Paediatrician", "doctor_mobile", "9800000002", "payment_mode", "CASH",
                "convenience_fee", "0", "whats_app_video", "NO"),
                obj("address_id", "201", "place", "Children's Care Centre", "address", "8 Park Street, Kolkata",
                        "from_time", "09:00 AM", "to_time", "12:00 PM"));
        patient("1001", "Ravi Kumar", "9876543210", "MALE", "CUSTOMER", "");
        patient("1002", "Priya Sharma", "9123456780", "FEMALE", "CUSTOMER", "");
        patient("1003", "Anil Verma", "9988776655", "MALE", "CUSTOMER", "");
        patient("5001", "Aarav Kumar", "9876543210", "MALE", "CHILD", "1001");
        patient("5002", "Diya Sharma", "9123456780", "FEMALE", "CHILD", "1002");
        LocalDate today = LocalDate.now();
        seedAppt("1", "101", "1001", today.plusDays(1), "10:30 AM", "3", "VIDEO", "600", "BOOKED");
        seedAppt("2", "201", "5002", today.plusDays(2), "09:20 AM", "2", "OFFLINE", "400", "BOOKED");
        seedAppt("1", "101", "1002", today.minusDays(1), "11:00 AM", "5", "OFFLINE", "500", "CLOSED");
        category(1, "Prescriptions", new String[]{"Prescription 12-Jan.pdf", "Prescription 03-Mar.pdf"}, "Take after meals");
        category(2, "Scans", new String[]{"Chest X-ray.jpg"}, "Review in 3 months", "Bring old films");
        category(3, "Insurance", new String[]{});
        Collections.addAll(reports, "Blood test (CBC).pdf", "Lipid profile.pdf", "Thyroid panel.pdf");
        features.add(obj("name", "Online appointments", "price", "499", "description", "Patients book and pay online."));
        features.add(obj("name", "SMS reminders", "price", "299", "description", "A reminder the day before each visit."));
        features.add(obj("name", "Document management", "price", "199", "description", "Keep reports and prescriptions."));
        addons.add(obj("name", "Extra staff login", "price", "99", "description", "One more login for a receptionist."));
        addons.add(obj("name", "WhatsApp pack", "price", "149", "description", "500 WhatsApp messages a month."));
        collaborators.put("9876500011", obj("role", "Editor", "status", "Accepted", "picture", "YES"));
        collaborators.put("9876500012", obj("role", "Viewer", "status", "Pending", "picture", "NO"));
        collaborators.put("9876500013", obj("role", "Viewer", "status", "Accepted", "picture", "YES"));
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        final StubServer self = s;
        s.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                self.serve(ex);
            }
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The decoded messages of the WhatsApp GETs, in order. */
    public synchronized List<String> whatsappMessages() {
        return new ArrayList<>(whatsappLog);
    }

    /** The appointment's list row (as get_customer_appointment_list sends it), or null. */
    public synchronized JsonObject appointment(int id) {
        Appt a = appts.get(id);
        return a == null ? null : row(a);
    }

    /** AVAILABLE / BOOKED / BLOCKED (also when the whole date is blocked), or null for an unknown slot. */
    public synchronized String slotStatus(String doctorId, String addressId, String date, String slot) {
        JsonObject d = doctors.get(doctorId);
        JsonObject a = address(d, addressId);
        LocalDate day = parseDate(date);
        if (a == null || day == null || !slots(d, a).contains(slot)) return null;
        return blockedDates.containsKey(dateKey(doctorId, day)) ? "BLOCKED" : status(d, a, day, slot);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub clinic web service on http://127.0.0.1:" + s.port() + "/ (AppGlobals.BASE_URL)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject reply;
            if (path.contains("/picture/")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, PICTURE.length);
                ex.getResponseBody().write(PICTURE);
                ex.close();
                return;
            }
            if (path.endsWith("/twilio_auth/whatsapp.php")) {
                reply = whatsapp(ex.getRequestURI().getRawQuery());
            } else {
                String action = path.substring(path.lastIndexOf('/') + 1);
                JsonObject body = null;
                try {
                    String text = read(ex.getRequestBody());
                    JsonElement e = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    body = null;
                }
                // the base URL the app used, for the picture links
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
                String mobile = ex.getRequestHeaders().getFirst("X-User-Mobile");
                reply = body == null ? fail("Invalid JSON body") : dispatch(action, body, base, digits(mobile == null ? "" : mobile));
                reply.addProperty("action", action);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (IOException e) {
            ex.close();
        }
    }

    private synchronized JsonObject dispatch(String action, JsonObject q, String base, String callerMobile) {
        caller = callerMobile;
        switch (action) {
            case "load_quick_appointment": return loadQuick(q);
            case "get_doctor_time_slot": return timeSlots(q);
            case "check_appointment_validity": return validity(q);
            case "add_new_appointment": return book(q);
            case "blocked_appointment_slot": return block(q);
            case "search_patient_list": return search(q);
            case "get_customer_appointment_list": return list(q);
            case "cancel_appointment": return cancel(q);
            case "reschedule_appointment": return reschedule(q);
            case "get_twilio_vedio_token": return videoToken(q);
            case "document_category_list": return categoryList();
            case "document_list": return documentList(q);
            case "app_feature_list": return featureList();
            case "collaborator_list": return collaboratorList(base);
            case "change_collaborator_role": return changeRole(q);
            case "cancel_collaborator_request": return cancelRequest(q);
            default: return fail("Unknown action");
        }
    }

    private synchronized JsonObject whatsapp(String rawQuery) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("message=")) {
                    try {
                        whatsappLog.add(URLDecoder.decode(pair.substring(8), "UTF-8"));
                    } catch (IOException | IllegalArgumentException e) {
                        return fail("Bad message encoding");
                    }
                    return ok("queued");
                }
            }
        }
        return fail("No message");
    }

    // ---------------------------------------------------------------- actions

    private JsonObject loadQuick(JsonObject q) {
        List<JsonObject> docs = new ArrayList<>(doctors.values());
        String id = s(q, "doctor_id");
        JsonObject doc = docs.isEmpty() ? null : docs.get(0);
        if (!id.isEmpty() && !id.equals("0")) { // a requested doctor comes first (hospital receptionist)
            doc = doctors.get(id);
            if (doc == null) return fail("Unknown doctor");
            docs.remove(doc);
            docs.add(0, doc);
        }
        if (doc == null || addressesOf(doc).isEmpty()) return fail("No appointment setting for this doctor");
        JsonObject addr = addressesOf(doc).get(0);
        LocalDate date = selected(parseDate(s(q, "booking_date")));
        JsonArray list = new JsonArray();
        for (JsonObject d : docs) list.add(d.deepCopy());
        JsonArray addrs = new JsonArray();
        for (JsonObject a : addressesOf(doc)) addrs.add(a.deepCopy());
        JsonObject data = new JsonObject();
        data.add("doctor_list", list);
        data.add("address_list", addrs);
        data.add("appointment_slot", slotList(doc, addr, date));
        data.addProperty("blocked_slot", blockedCsv(doc, addr, date));
        data.add("customer_list", "NO".equalsIgnoreCase(s(q, "customer_list")) ? new JsonArray() : customerList(q));
        data.add("day_list", dayList(doc, date));
        return ok("Doctor details", data);
    }

    private JsonObject timeSlots(JsonObject q) {
        JsonObject doc = doctors.get(s(q, "doctor_id"));
        if (doc == null) return fail("Unknown doctor");
        JsonObject addr = s(q, "address_id").isEmpty() ? first(addressesOf(doc)) : address(doc, s(q, "address_id"));
        if (addr == null) return fail("Unknown address");
        String raw = s(q, "booking_date");
        LocalDate date = raw.isEmpty() ? LocalDate.now() : parseDate(raw);
        if (date == null) return fail("Invalid booking date");
        boolean tree = "YES".equalsIgnoreCase(s(q, "load_doctor_list"));
        // A blocked date answers status 0 (the app shows "open appointment slot"), except for the
        // reschedule dialog's first load, which needs the doctor tree to build the dialog at all.
        if (dateBlocked(doc, date) && !tree) return fail("The doctor is not available on this date");
        JsonObject data = new JsonObject();
        data.add("slot_list", slotList(doc, addr, date));
        data.addProperty("blocked_slot", blockedCsv(doc, addr, date));
        data.addProperty("new_appointment", "NO");
        data.add("doctor_list", doctorTree(doc, addr));
        data.add("day_list", dayList(doc, selected(date)));
        return ok("Time slots", data);
    }

    private JsonObject validity(JsonObject q) {
        Booking b = resolve(q);
        if (b.error != null) return fail(b.error);
        int conv = num(s(b.doctor, "convenience_fee"));
        int consult = b.total > 0 ? 0 : b.fee;
        JsonObject data = new JsonObject();
        data.addProperty("total_booked_appointment", b.total);
        data.addProperty("payment_mode", s(b.doctor, "payment_mode"));
        data.addProperty("convenience_fee", String.valueOf(consult + conv));
        data.addProperty("display_consultation_fee", String.valueOf(consult));
        data.addProperty("display_convenience_fee", String.valueOf(conv));
        data.addProperty("label", "Appointment with " + s(b.doctor, "doctor_name"));
        return ok("Slot is available", data);
    }

    private JsonObject book(JsonObject q) {
        Booking b = resolve(q);
        if (b.error != null) return fail(b.error);
        if (b.patient == null) b.patient = newPatient(b, s(q, "gender"), s(q, "customer_dob"), s(q, "customer_year"),
                "CHILD".equalsIgnoreCase(s(q, "appointment_for")));
        Appt a = new Appt();
        a.id = nextAppt++;
        a.doctorId = s(b.doctor, "doctor_id");
        a.addressId = s(b.address, "address_id");
        a.serviceId = s(b.doctor, "service_id");
        a.patientId = s(b.patient, "customer_id");
        a.date = b.date;
        a.emergency = b.emergency;
        a.consultType = b.consultType;
        a.fee = String.valueOf(b.total > 0 ? 0 : b.fee);
        a.paymentVia = s(q, "payment_type").isEmpty() ? "CASH" : s(q, "payment_type").toUpperCase();
        if (b.total > 0) a.paymentStatus = "SUCCESS"; // a free follow-up within the validity period
        a.reason = s(q, "reason_of_appointment");
        a.remark = s(q, "remark");
        if (b.emergency) {
            a.time = !a.remark.isEmpty() ? a.remark : LocalTime.now().format(TIME);
            a.token = String.valueOf(nextToken(b.doctor, b.address, b.date));
        } else {
            a.time = b.slot;
            a.token = String.valueOf(b.index + 1); // the slot's queue_number, as the app sends it
        }
        appts.put(a.id, a);
        JsonObject data = new JsonObject();
        data.addProperty("time", a.time);
        data.addProperty("token_number", a.token);
        data.addProperty("appointment_id", a.id);
        data.add("customer_list", customerList(q));
        return ok("Appointment booked successfully", data);
    }

    private JsonObject block(JsonObject q) {
        JsonObject doc = doctors.get(s(q, "doctor_id"));
        if (doc == null) return fail("Unknown doctor");
        String role = s(q, "appointment_user_role").toUpperCase();
        if (!role.equals("ADMIN") && !role.equals("STAFF") && !yes(doc, "allow_block_appointment_slot"))
            return fail("You are not allowed to block slots");
        JsonObject addr = s(q, "address_id").isEmpty() ? first(addressesOf(doc)) : address(doc, s(q, "address_id"));
        if (addr == null) return fail("Unknown address");
        String list = s(q, "slot_string");
        LocalDate date = parseDate(s(q, "date"));
        if (date == null) return fail("Invalid date");
        String reason = s(q, "message").trim();
        if (reason.isEmpty()) return fail("Please enter a reason");
        boolean clear = list.trim().equalsIgnoreCase("CLEAR");
        String by = s(q, "block_by").toUpperCase();
        if (by.equals("DATE")) {
            if (clear) {
                blockedDates.remove(dateKey(s(doc, "doctor_id"), date));
                return ok("Date unblocked");
            }
            blockedDates.put(dateKey(s(doc, "doctor_id"), date), reason);
            return ok("Date blocked");
        }
        if (!by.equals("SLOT")) return fail("Unknown block type");
        Set<String> picked = new LinkedHashSet<>();
        if (!clear) for (String part : list.split(",")) picked.add(part.trim());
        Set<String> blocked = new LinkedHashSet<>();
        for (String slot : slots(doc, addr)) if (picked.contains(slot)) blocked.add(slot); // slot order; unknown names dropped
        String key = slotKey(doc, addr, date);
        if (blocked.isEmpty()) {
            blockedSlots.remove(key);
            blockReasons.remove(key);
            return ok("Slots unblocked");
        }
        blockedSlots.put(key, blocked);
        blockReasons.put(key, reason);
        return ok(blocked.size() + " slot(s) blocked");
    }

    private JsonObject search(JsonObject q) {
        if ("USER".equalsIgnoreCase(s(q, "appointment_user_role"))) return fail("You are not allowed to search patients");
        String text = s(q, "search").trim().toLowerCase(EN);
        JsonArray found = new JsonArray();
        for (JsonObject p : patients.values())
            if (s(p, "name").toLowerCase(EN).contains(text) || s(p, "mobile").contains(text)) found.add(customerItem(p));
        JsonObject r = ok(found.size() + " patient(s) found");
        r.add("customer_list", found); // top level: the app reads it there
        return r;
    }

    private JsonObject list(JsonObject q) {
        // A USER sees the appointments of the patients (self and children) under the signed-in mobile; other roles all.
        boolean user = "USER".equalsIgnoreCase(s(q, "appointment_user_role"));
        List<Appt> rows = new ArrayList<>();
        for (Appt a : appts.values())
            if (!user || caller.equals(s(patients.get(a.patientId), "mobile"))) rows.add(a);
        Collections.sort(rows, new Comparator<Appt>() {
            public int compare(Appt x, Appt y) {
                return y.id - x.id; // newest booking first
            }
        });
        int offset = Math.max(0, num(s(q, "offset")));
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size(); i++) out.add(row(rows.get(i)));
        JsonObject r = ok(out.size() + " appointment(s)");
        r.add("appointment_list", out); // top level: ResponseMyCustomer maps it there
        return r;
    }

    private JsonObject cancel(JsonObject q) {
        Appt a = appts.get(num(s(q, "appointment_id")));
        if (a == null) return fail("Unknown appointment");
        if (!a.status.equals("BOOKED")) return fail("This appointment can no longer be canceled");
        a.status = "CANCELED";
        a.cancelReason = s(q, "message");
        return ok("Appointment canceled");
    }

    private JsonObject reschedule(JsonObject q) {
        Appt a = appts.get(num(s(q, "appointment_id")));
        if (a == null) return fail("Unknown appointment");
        if (!a.status.equals("BOOKED")) return fail("This appointment can no longer be rescheduled");
        JsonObject doc = doctors.get(s(q, "doctor_id").isEmpty() ? a.doctorId : s(q, "doctor_id"));
        if (doc == null) return fail("Unknown doctor");
        JsonObject addr = address(doc, s(q, "address_id").isEmpty() ? a.addressId : s(q, "address_id"));
        if (addr == null) return fail("Unknown address");
        if (!offers(doc, a.consultType)) return fail("This consultation type is not offered");
        LocalDate date = parseDate(s(q, "booking_date"));
        if (date == null) return fail("Invalid booking date");
        if (date.isBefore(LocalDate.now())) return fail("This date has passed");
        if (dateBlocked(doc, date)) return fail("The doctor is not available on this date");
        String slot = s(q, "slot_time");
        int index = slots(doc, addr).indexOf(slot);
        if (index < 0) return fail("Unknown time slot");
        String st = status(doc, addr, date, slot);
        if (!st.equals("AVAILABLE") && bookedAt(doc, addr, date, slot) != a) return fail("This slot is " + st.toLowerCase(EN));
        if (!s(doc, "doctor_id").equals(a.doctorId))
            a.fee = String.valueOf(fee(doc, a.consultType, false)); // another doctor: that doctor's fee
        a.doctorId = s(doc, "doctor_id");
        a.serviceId = s(doc, "service_id");
        a.addressId = s(addr, "address_id");
        a.date = date;
        a.time = slot;
        a.token = String.valueOf(index + 1);
        a.emergency = false;
        return ok("Appointment rescheduled");
    }

    private JsonObject videoToken(JsonObject q) {
        Appt a = appts.get(num(s(q, "telemedicine_lead_id")));
        if (a == null) return fail("Unknown appointment");
        if (!a.status.equals("BOOKED") || !a.consultType.equals("VIDEO")) return fail("No video consultation for this appointment");
        a.videoCalls++;
        JsonObject data = new JsonObject();
        data.addProperty("identity", s(patients.get(a.patientId), "mobile"));
        data.addProperty("room", "room-" + a.id);
        data.addProperty("token", "token-" + a.id + "-" + a.videoCalls);
        return ok("Video token", data);
    }

    /** The categories with their counts, then the Reports row (id -1). */
    private JsonObject categoryList() {
        JsonArray out = new JsonArray();
        for (Category c : categories)
            out.add(categoryRow(c.id, c.name, c.files.size(), c.memos.size()));
        out.add(categoryRow(-1, "Reports", reports.size(), 0));
        JsonObject r = ok(out.size() + " categories");
        r.add("category_list", out);
        return r;
    }

    private static JsonObject categoryRow(int id, String name, int files, int memos) {
        JsonObject o = obj("category_name", name, "total_files", String.valueOf(files), "total_memos", String.valueOf(memos));
        o.addProperty("id", id);
        return o;
    }

    /** The files of category_id (-1: the reports) from offset. */
    private JsonObject documentList(JsonObject q) {
        int id = num(s(q, "category_id"));
        List<String> files = id == -1 ? reports : null;
        for (Category c : categories) if (c.id == id) files = c.files;
        if (files == null) return fail("Unknown category");
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, num(s(q, "offset"))); i < files.size(); i++) out.add(files.get(i));
        JsonObject r = ok(out.size() + " file(s)");
        r.add("document_list", out);
        return r;
    }

    private JsonObject featureList() {
        JsonObject r = ok("Features");
        r.add("feature_list", features.deepCopy());
        r.add("addon_list", addons.deepCopy());
        return r;
    }

    /** Rows as FacebookAdapter shows them: message = contact number, created_time = role and status. */
    private JsonObject collaboratorList(String base) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonObject> e : collaborators.entrySet()) {
            JsonObject c = e.getValue();
            out.add(obj("message", e.getKey(), "created_time", s(c, "role") + " - " + s(c, "status"),
                    "picture", yes(c, "picture") ? base + "picture/" + e.getKey() + ".png" : ""));
        }
        JsonObject r = ok(out.size() + " collaborator(s)");
        r.add("collaborator_list", out);
        return r;
    }

    /** Switches the collaborator's role between Editor and Viewer. */
    private JsonObject changeRole(JsonObject q) {
        JsonObject c = collaborators.get(digits(s(q, "mobile")));
        if (c == null) return fail("Unknown collaborator");
        c.addProperty("role", s(c, "role").equals("Editor") ? "Viewer" : "Editor");
        return ok("Role of " + digits(s(q, "mobile")) + " changed to " + s(c, "role"));
    }

    private JsonObject cancelRequest(JsonObject q) {
        if (collaborators.remove(digits(s(q, "mobile"))) == null) return fail("Unknown collaborator");
        return ok("Collaborator request cancelled");
    }

    // ---------------------------------------------------------------- booking rules

    private Booking resolve(JsonObject q) {
        Booking b = new Booking();
        b.doctor = doctors.get(s(q, "doctor_id"));
        if (b.doctor == null) return b.err("Unknown doctor");
        b.address = s(q, "address_id").isEmpty() ? first(addressesOf(b.doctor)) : address(b.doctor, s(q, "address_id"));
        if (b.address == null) return b.err("Unknown address");
        b.date = parseDate(s(q, "booking_date"));
        if (b.date == null) return b.err("Invalid booking date");
        if (b.date.isBefore(LocalDate.now())) return b.err("This date has passed");
        if (dateBlocked(b.doctor, b.date)) return b.err("The doctor is not available on this date");
        String slot = s(q, "slot_time");
        b.emergency = "YES".equalsIgnoreCase(s(q, "emergency_appointment")) || slot.isEmpty() || slot.equalsIgnoreCase("Blank");
        if (b.emergency) {
            if (!yes(b.doctor, "allow_emergency_appointment")) return b.err("Emergency booking is not available");
        } else {
            b.index = slots(b.doctor, b.address).indexOf(slot);
            if (b.index < 0) return b.err("Unknown time slot");
            String st = status(b.doctor, b.address, b.date, slot);
            if (!st.equals("AVAILABLE")) return b.err("This slot is " + st.toLowerCase(EN));
            b.slot = slot;
        }
        b.consultType = s(q, "consult_type").isEmpty() ? "OFFLINE" : s(q, "consult_type").toUpperCase(EN);
        if (!offers(b.doctor, b.consultType)) return b.err("This consultation type is not offered");
        String userType = s(q, "user_type");
        if (userType.isEmpty() || userType.equalsIgnoreCase("CUSTOMER")) {
            String id = s(q, "customer_id");
            if (id.isEmpty() || id.equals("0")) {
                b.newName = s(q, "customer_name").trim();
                b.newMobile = digits(s(q, "customer_mobile"));
                if (b.newName.isEmpty() || b.newMobile.length() < 10) return b.err("Enter the patient's name and 10-digit mobile");
            } else {
                b.patient = patients.get(id);
                if (b.patient == null || !s(b.patient, "user_type").equals("CUSTOMER")) return b.err("Unknown patient");
            }
        } else {
            String id = s(q, "children_id").isEmpty() || s(q, "children_id").equals("0") ? s(q, "customer_id") : s(q, "children_id");
            b.patient = patients.get(id);
            if (b.patient == null || s(b.patient, "user_type").equals("CUSTOMER")) return b.err("Unknown child");
        }
        b.fee = fee(b.doctor, b.consultType, b.emergency);
        b.total = b.patient == null ? 0 : totalBooked(b.patient, b.doctor, b.date);
        return b;
    }

    /** The patient's BOOKED/CLOSED visits to the doctor within the service's validity days up to the date. */
    private int totalBooked(JsonObject patient, JsonObject doc, LocalDate date) {
        LocalDate from = date.minusDays(num(s(doc, "service_validity_time")));
        int n = 0;
        for (Appt a : appts.values())
            if (a.patientId.equals(s(patient, "customer_id")) && a.doctorId.equals(s(doc, "doctor_id"))
                    && (a.status.equals("BOOKED") || a.status.equals("CLOSED")) && !a.date.isBefore(from) && !a.date.isAfter(date)) n++;
        return n;
    }

    private static boolean offers(JsonObject doc, String consultType) {
        return yes(doc, consultType.equals("VIDEO") ? "is_online_consulting" : consultType.equals("AUDIO") ? "is_audio_consulting"
                : consultType.equals("CHAT") ? "is_chat_consulting" : "is_offline_consulting");
    }

    private static int fee(JsonObject doc, String consultType, boolean emergency) {
        String key = emergency ? "emergency_appointment_fee" : consultType.equals("VIDEO") ? "video_consulting_amount"
                : consultType.equals("AUDIO") ? "audio_consulting_amount" : consultType.equals("CHAT") ? "chat_consulting_amount" : "service_amount";
        return num(s(doc, key));
    }

    /** A new patient from the form: the same name and mobile is reused; a CHILD goes under the customer with that mobile. */
    private JsonObject newPatient(Booking b, String gender, String dob, String age, boolean child) {
        JsonObject parent = null;
        for (JsonObject p : patients.values()) {
            if (!s(p, "user_type").equals("CUSTOMER") || !s(p, "mobile").equals(b.newMobile)) continue;
            if (s(p, "name").equalsIgnoreCase(b.newName)) return p;
            if (parent == null) parent = p;
        }
        String g = gender.trim().isEmpty() ? "MALE" : gender.trim().toUpperCase(EN);
        JsonObject p = child && parent != null
                ? patient(String.valueOf(nextChild++), b.newName, b.newMobile, g, "CHILD", s(parent, "customer_id"))
                : patient(String.valueOf(nextCustomer++), b.newName, b.newMobile, g, "CUSTOMER", "");
        p.addProperty("dob", dob);
        p.addProperty("age", age);
        return p;
    }

    // ---------------------------------------------------------------- computed lists

    private List<String> slots(JsonObject doc, JsonObject addr) {
        List<String> out = new ArrayList<>();
        LocalTime from = parseTime(s(addr, "from_time")), to = parseTime(s(addr, "to_time"));
        int step = num(s(doc, "service_slot_duration"));
        if (from == null || to == null || step <= 0) return out;
        for (LocalTime t = from; !t.plusMinutes(step).isAfter(to) && t.plusMinutes(step).isAfter(t); t = t.plusMinutes(step))
            out.add(t.format(TIME));
        if (out.size() == 1) out.clear(); // api.md §5.4: two or more slots, or none
        return out;
    }

    private String status(JsonObject doc, JsonObject addr, LocalDate date, String slot) {
        Set<String> blocked = blockedSlots.get(slotKey(doc, addr, date));
        if (blocked != null && blocked.contains(slot)) return "BLOCKED";
        return bookedAt(doc, addr, date, slot) != null ? "BOOKED" : "AVAILABLE";
    }

    private Appt bookedAt(JsonObject doc, JsonObject addr, LocalDate date, String slot) {
        for (Appt a : appts.values())
            if (!a.emergency && !a.status.equals("CANCELED") && a.doctorId.equals(s(doc, "doctor_id"))
                    && a.addressId.equals(s(addr, "address_id")) && a.date.equals(date) && a.time.equals(slot)) return a;
        return null;
    }

    private int nextToken(JsonObject doc, JsonObject addr, LocalDate date) {
        int max = slots(doc, addr).size();
        for (Appt a : appts.values())
            if (!a.status.equals("CANCELED") && a.doctorId.equals(s(doc, "doctor_id"))
                    && a.addressId.equals(s(addr, "address_id")) && a.date.equals(date)) max = Math.max(max, num(a.token));
        return max + 1;
    }

    private JsonArray slotList(JsonObject doc, JsonObject addr, LocalDate date) {
        JsonArray out = new JsonArray();
        if (dateBlocked(doc, date)) return out;
        List<String> slots = slots(doc, addr);
        for (int i = 0; i < slots.size(); i++)
            out.add(obj("slot", slots.get(i), "status", status(doc, addr, date, slots.get(i)),
                    "show_appointment_time", s(doc, "show_appointment_time"), "show_appointment_token", s(doc, "show_appointment_token"),
                    "queue_number", String.valueOf(i + 1), "custom_slot", "NO"));
        return out;
    }

    private String blockedCsv(JsonObject doc, JsonObject addr, LocalDate date) {
        List<String> out = new ArrayList<>();
        if (!dateBlocked(doc, date))
            for (String slot : slots(doc, addr)) if (status(doc, addr, date, slot).equals("BLOCKED")) out.add(slot);
        return String.join(",", out);
    }

    private JsonArray dayList(JsonObject doc, LocalDate selected) {
        JsonArray out = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++) {
            LocalDate d = today.plusDays(i);
            String date = d.format(DateTimeFormatter.ofPattern("dd", EN)) + "##" + d.format(DateTimeFormatter.ofPattern("EEE", EN))
                    + "##" + d.format(DateTimeFormatter.ofPattern("MMM", EN)) + "##" + d.getYear();
            out.add(obj("date", date, "is_selected", d.equals(selected) ? "YES" : "NO",
                    "is_date_blocked", dateBlocked(doc, d) ? "YES" : "NO"));
        }
        return out;
    }

    /** The reschedule dialog's doctor → service → address tree; YES only on the requested doctor and address. */
    private JsonObject doctorTree(JsonObject selDoc, JsonObject selAddr) {
        JsonObject tree = new JsonObject();
        for (JsonObject d : doctors.values()) {
            boolean sel = s(d, "doctor_id").equals(s(selDoc, "doctor_id"));
            JsonObject adds = new JsonObject();
            for (JsonObject a : addressesOf(d))
                adds.add(s(a, "address_id"), obj("address_id", s(a, "address_id"), "address", s(a, "address"),
                        "is_selected", sel && s(a, "address_id").equals(s(selAddr, "address_id")) ? "YES" : "NO"));
            JsonObject service = obj("service_id", s(d, "service_id"), "service_name", s(d, "service_name"), "is_selected", sel ? "YES" : "NO");
            service.add("address", adds);
            JsonObject services = new JsonObject();
            services.add(s(d, "service_id"), service);
            JsonObject node = obj("doctor_id", s(d, "doctor_id"), "doctor_name", s(d, "doctor_name"), "is_selected", sel ? "YES" : "NO");
            node.add("service", services);
            tree.add(s(d, "doctor_id"), node);
        }
        return tree;
    }

    /** USER: the patients under the signed-in mobile; other roles: all, most recently booked first. */
    private JsonArray customerList(JsonObject q) {
        boolean user = "USER".equalsIgnoreCase(s(q, "appointment_user_role"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : patients.values()) if (!user || s(p, "mobile").equals(caller)) list.add(p);
        final Map<String, Integer> last = new HashMap<>();
        for (Appt a : appts.values()) last.put(a.patientId, Math.max(a.id, last.containsKey(a.patientId) ? last.get(a.patientId) : 0));
        if (!user) Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                Integer lx = last.get(s(x, "customer_id")), ly = last.get(s(y, "customer_id"));
                return (ly == null ? 0 : ly) - (lx == null ? 0 : lx);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject p : list) out.add(customerItem(p));
        return out;
    }

    private static JsonObject customerItem(JsonObject p) {
        return obj("customer_id", s(p, "customer_id"), "name", s(p, "name"), "profile_photo", "", "gender", s(p, "gender"),
                "mobile", s(p, "mobile"), "user_type", s(p, "user_type"));
    }

    private JsonObject row(Appt a) {
        JsonObject d = doctors.get(a.doctorId), p = patients.get(a.patientId);
        boolean booked = a.status.equals("BOOKED");
        LocalTime t = parseTime(a.time);
        long ts = a.date.atTime(t == null ? LocalTime.MIDNIGHT : t).atZone(ZoneId.systemDefault()).toEpochSecond();
        JsonObject o = new JsonObject();
        o.addProperty("appointment_id", a.id);
        for (Map.Entry<String, JsonElement> e : obj("service_name", s(d, "service_name"), "staff_name", s(d, "doctor_name"),
                "customer_name", s(p, "name"), "appointment_datetime", a.date.format(OUT_DATE), "appointment_time", a.time,
                "service_amount", a.fee, "status", a.status, "designation", s(d, "designation"),
                "payment_status", a.paymentStatus, "payment_via", a.paymentVia, "cancel", yn(booked), "reschedule", yn(booked),
                "pay", yn(booked && a.paymentStatus.equals("Pending")), "show_fees", s(d, "show_fees"), "queue_number", a.token,
                "address", s(address(d, a.addressId), "address"), "address_id", a.addressId, "doctor_id", a.doctorId,
                "service_id", a.serviceId, "service_duration", s(d, "service_slot_duration"), "doctor_image", s(d, "profile_photo"),
                "doctor_mobile", s(d, "doctor_mobile"), "mobile", s(p, "mobile"), "message_string", "",
                "chat", yn(booked && a.consultType.equals("CHAT")), "video", yn(booked && a.consultType.equals("VIDEO")),
                "timestamp", String.valueOf(ts), "whats_app_video", s(d, "whats_app_video"), "allow_send_text", "YES").entrySet())
            o.add(e.getKey(), e.getValue());
        return o;
    }

    // ---------------------------------------------------------------- seed and lookups

    private void doctor(JsonObject d, JsonObject... addrs) {
        doctors.put(s(d, "doctor_id"), d);
        List<JsonObject> list = new ArrayList<>();
        Collections.addAll(list, addrs);
        addresses.put(s(d, "doctor_id"), list);
    }

    private void category(int id, String name, String[] files, String... memos) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        Collections.addAll(c.files, files);
        Collections.addAll(c.memos, memos);
        categories.add(c);
    }

    private JsonObject patient(String id, String name, String mobile, String gender, String type, String parentId) {
        JsonObject p = obj("customer_id", id, "name", name, "mobile", mobile, "gender", gender, "user_type", type, "parent_id", parentId);
        patients.put(id, p);
        return p;
    }

    private void seedAppt(String doctorId, String addressId, String patientId, LocalDate date, String time, String token,
                          String consultType, String fee, String status) {
        Appt a = new Appt();
        a.id = nextAppt++;
        a.doctorId = doctorId;
        a.addressId = addressId;
        a.serviceId = s(doctors.get(doctorId), "service_id");
        a.patientId = patientId;
        a.date = date;
        a.time = time;
        a.token = token;
        a.consultType = consultType;
        a.fee = fee;
        a.status = status;
        if (status.equals("CLOSED")) a.paymentStatus = "SUCCESS";
        appts.put(a.id, a);
    }

    private List<JsonObject> addressesOf(JsonObject doc) {
        List<JsonObject> list = doc == null ? null : addresses.get(s(doc, "doctor_id"));
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    private JsonObject address(JsonObject doc, String addressId) {
        for (JsonObject a : addressesOf(doc)) if (s(a, "address_id").equals(addressId)) return a;
        return null;
    }

    private boolean dateBlocked(JsonObject doc, LocalDate date) {
        return blockedDates.containsKey(dateKey(s(doc, "doctor_id"), date));
    }

    private static String dateKey(String doctorId, LocalDate date) {
        return doctorId + "|" + date;
    }

    private static String slotKey(JsonObject doc, JsonObject addr, LocalDate date) {
        return s(doc, "doctor_id") + "|" + s(addr, "address_id") + "|" + date;
    }

    /** The requested day when it lies in the day list, else today. */
    private static LocalDate selected(LocalDate requested) {
        LocalDate today = LocalDate.now();
        return requested != null && !requested.isBefore(today) && requested.isBefore(today.plusDays(DAYS)) ? requested : today;
    }

    // ---------------------------------------------------------------- small helpers

    /** Day first, English months: d-MMM-yyyy, dd##EEE##MMM##yyyy, d-M-yyyy, yyyy-M-d, d/M/yyyy; null if none fits. */
    static LocalDate parseDate(String text) {
        if (text == null) return null;
        String t = text.trim();
        String[] parts = t.split("##");
        if (parts.length == 4) t = parts[0] + "-" + parts[2] + "-" + parts[3];
        for (DateTimeFormatter f : DATE_IN) {
            try {
                return LocalDate.parse(t, f);
            } catch (RuntimeException e) {
                // next pattern
            }
        }
        return null;
    }

    private static LocalTime parseTime(String text) {
        for (DateTimeFormatter f : TIME_IN) {
            try {
                return LocalTime.parse(text.trim(), f);
            } catch (RuntimeException e) {
                // next pattern
            }
        }
        return null;
    }

    private static DateTimeFormatter fmt(String pattern) {
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(EN);
    }

    /** A field as text: "" when absent or JSON null; numbers as sent. */
    private static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean yes(JsonObject o, String key) {
        return s(o, key).equalsIgnoreCase("YES");
    }

    private static String yn(boolean b) {
        return b ? "YES" : "NO";
    }

    private static int num(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The digits of a mobile, the last 10 when longer (a +91 prefix is dropped). */
    private static String digits(String text) {
        String d = text.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject ok(String message) {
        return obj("status", "1", "message", message);
    }

    private static JsonObject ok(String message, JsonObject data) {
        JsonObject r = ok(message);
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(String message) {
        return obj("status", "0", "message", message);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
