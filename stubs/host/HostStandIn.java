// Stand-in for the loyalty host: a small HTTP server on this machine that answers POST /hostapp.op
// (form field "ope" = operation) with the XML the app's parsers read, computed from a small demo
// data set kept in memory, serves GET /pay, a billing stand-in page that never answers paid, and
// GET /img/NAME.png, a plain placeholder made in code (one filled circle, its colour from NAME) for
// every image address its replies hand out.
// Not the real host: no outside address, no real payments. Start: new HostStandIn(port).start().
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class HostStandIn {

    // ---------------------------------------------------------------- state (public for tests)

    public static class Card {
        public final String id;
        public final User owner;
        public int points, credit; // credit in cents
        public String dateR = "", dateP = "", status = "A";
        public boolean virtual;

        Card(User owner, String id, boolean virtual) {
            this.owner = owner;
            this.id = id;
            this.virtual = virtual;
        }
    }

    /** One card movement; type "R" = points (amount in points), "P" = credit (amount in cents). */
    public static class Movement {
        public final int seq;
        public final String id, cardId, date, type, reason, pdv;
        public final int amount;

        Movement(int seq, String cardId, String date, String type, int amount, String reason, String pdv) {
            this.seq = seq;
            this.id = "M" + String.format("%05d", seq);
            this.cardId = cardId;
            this.date = date;
            this.type = type;
            this.amount = amount;
            this.reason = reason;
            this.pdv = pdv;
        }
    }

    public static class User {
        public final String login;
        public String password, lastAccess, fbId = "", pushToken = "", lastCouponFilter = "R";
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final List<Card> cards = new ArrayList<>();
        public final Set<String> readNews = new HashSet<>(), usedCoupons = new HashSet<>(),
                sharedMovements = new HashSet<>(), usedOpeCodes = new HashSet<>();
        public final List<String> gameCodes = new ArrayList<>(), usedGameCodes = new ArrayList<>();
        /** The GAME menu entry's p04: demo plays AUTO (host code, image and sound), nuovo MAN (typed or scanned, scratch card). */
        public String gameParams = "AUTO|3|15|NONE" + "|".repeat(13) + "02" + "|".repeat(4);
        /** The INVITEFRIEND entry's p01: demo invites through the host ("02"), nuovo through the phone's apps ("01"). */
        public String invitePolicy = "02|SSN";

        User(String login, String password, String lastAccess) {
            this.login = login;
            this.password = password;
            this.lastAccess = lastAccess;
        }

        public String name() {
            return (profile.getOrDefault("ANCLIENTE#NOME", "") + " " + profile.getOrDefault("ANCLIENTE#COGNOME", "")).trim();
        }

        public Card card() {
            return cards.get(0);
        }
    }

    public static class Booking {
        public final String code, user, bookingCode, title, date, persons, notes;
        public String status = "Confermata";

        Booking(String code, String user, String bookingCode, String title, String date, String persons, String notes) {
            this.code = code;
            this.user = user;
            this.bookingCode = bookingCode;
            this.title = title;
            this.date = date;
            this.persons = persons;
            this.notes = notes;
        }
    }

    public static class Order {
        public final int number;
        public final String user, lines, shipping, slot, payment;
        public final int total; // cents
        public final Map<String, String> form;
        public String status;

        Order(int number, String user, String lines, String shipping, String slot, String payment, int total, Map<String, String> form) {
            this.number = number;
            this.user = user;
            this.lines = lines;
            this.shipping = shipping;
            this.slot = slot;
            this.payment = payment;
            this.total = total;
            this.form = form;
        }
    }

    /** A received operation: its code and every form field of the request (user, pwd, v01...). */
    public static class Op {
        public final String ope;
        public final Map<String, String> params;

        Op(String ope, Map<String, String> params) {
            this.ope = ope;
            this.params = params;
        }
    }

    /** Generic record for kept submissions (prize requests, transfers, invitations, forms). */
    public static class Record {
        public final String user, kind;
        public final Map<String, String> values;

        Record(String user, String kind, Map<String, String> values) {
            this.user = user;
            this.kind = kind;
            this.values = values;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Movement> movements = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Op> log = new ArrayList<>();
    /** Referral rows: parent card;card;name;cell;e-mail. */
    private final List<String[]> referrals = new ArrayList<>();
    private int seq = 0, cardSeq = 20000, orderSeq = 1000, bookingSeq = 0;
    private final int requestedPort;
    private HttpServer server;

    public static final int BLOCK = 3; // records per block of the paged lists

    public HostStandIn(int port) {
        this.requestedPort = port;
        seed();
    }

    public synchronized User user(String login) { return users.get(login); }
    public synchronized Map<String, User> users() { return users; }
    public synchronized Card card(String id) { return findCard(id); }
    public synchronized List<Movement> movements() { return movements; }
    public synchronized List<Movement> movements(String cardId) { List<Movement> r = new ArrayList<>(); for (Movement m : movements) if (m.cardId.equals(cardId)) r.add(m); return r; }
    public synchronized List<Booking> bookings() { return bookings; }
    public synchronized List<Order> orders() { return orders; }
    public synchronized List<Record> records(String kind) { List<Record> r = new ArrayList<>(); for (Record x : records) if (x.kind.equals(kind)) r.add(x); return r; }
    public synchronized Map<String, String> lastContactForm() { List<Record> r = records("CONTACTFORM"); return r.isEmpty() ? null : r.get(r.size() - 1).values; }
    public synchronized List<Op> log() { return new ArrayList<>(log); }
    public synchronized Op lastOp(String ope) { for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).ope.equals(ope)) return log.get(i); return null; }
    public synchronized List<String[]> referrals() { return referrals; }

    // ---------------------------------------------------------------- demo data

    static final String[] NEWS = { // code;tipo;category;title;description;date;subtitle;html;image;actiontype;actiontitle;actionparam
            "N107;29;N;Nuovi premi in catalogo;Scopri i premi della primavera;10/03/2025;Primavera 2025;<p>Da oggi trovi <b>10 nuovi premi</b> nel catalogo.</p>;N;;;",
            "N106;30;P;Serata degustazione;Vini del territorio con il sommelier;08/03/2025;Venerdì 19 giugno;<p>Cinque etichette del territorio.</p>;S;03;Prenota il posto;EV-E01",
            "N105;14;N;Orari festivi;Il 25 aprile siamo aperti;05/03/2025;;<p>Aperti dalle 9 alle 13.</p>;N;;;",
            "N104;27;P;Caffè a metà prezzo;Con il coupon della settimana;04/03/2025;Solo al banco;<p>Ritira il coupon nella sezione Coupon.</p>;S;01;Apri il sito;/caffe",
            "N103;24;N;Nuovo negozio a Monza;Inaugurazione sabato alle 10;02/03/2025;Via Italia 5;<p>Ti aspettiamo a Monza.</p>;N;;;",
            "N102;01;N;Benvenuto;Grazie per esserti iscritto al programma;01/03/2025;;<p>Benvenuto nel programma fedeltà.</p>;N;;;",
            "N101;28;P;Raddoppia i punti;Nel weekend punti doppi su tutta la spesa;28/02/2025;Solo sabato e domenica;<p>Punti doppi su tutta la spesa.</p>;N;;;"};
    static final String[] EVENTS = { // code;section;section title;title;date;place;description;category;categorycode;price;lat;lon;booking code
            "E01;202606;Giugno 2026;Degustazione vini;19/06/2026 19:00;Negozio Centro;Cinque etichette del territorio con il sommelier.;Degustazioni;DEG;€ 15,00;45.4588;9.1890;EV-E01",
            "E02;202606;Giugno 2026;Corso di cucina;27/06/2026 18:30;Sala corsi;Impara a fare la pasta fresca.;Corsi;COR;€ 30,00;45.4700;9.2000;",
            "E03;202607;Luglio 2026;Festa d'estate;11/07/2026 20:00;Parco Sempione;Musica e assaggi per tutti i soci.;Feste;FES;Gratis;;;",
            "E04;202607;Luglio 2026;Cena sotto le stelle;18/07/2026 20:30;Negozio Navigli;Menu di stagione in terrazza.;Degustazioni;DEG;€ 25,00;45.4510;9.1730;",
            "E05;202609;Settembre 2026;Corso di pasticceria;12/09/2026 17:00;Sala corsi;I dolci della tradizione.;Corsi;COR;€ 35,00;45.4700;9.2000;",
            "E06;202609;Settembre 2026;Vendemmia in cantina;26/09/2026 10:00;Cantina sociale;Una giornata tra i filari.;Feste;FES;€ 20,00;;;"};
    static final String[] PDVS = { // id;name;address;zip;city;prov;tel;email;lat;lon;favourite;bistrot;description (001 also: gallery, facebook)
            "001;Negozio Centro;Corso Italia 10;20122;Milano;MI;02-1234567;centro@example.com;45.4588;9.1890;S;S;Aperto tutti i giorni 8-20",
            "002;Negozio Navigli;Ripa di Porta Ticinese 20;20143;Milano;MI;02-2345678;navigli@example.com;45.4510;9.1730;N;N;Aperto 9-21, chiuso il lunedì",
            "003;Negozio Monza;Via Italia 5;20900;Monza;MB;039-123456;monza@example.com;45.5845;9.2744;S;N;Aperto 8:30-19:30",
            "004;Negozio Bergamo;Via XX Settembre 30;24122;Bergamo;BG;035-123456;bergamo@example.com;45.6950;9.6670;N;S;Aperto 9-20",
            "005;Negozio Como;Via Vittorio Emanuele 8;22100;Como;CO;031-123456;como@example.com;45.8110;9.0850;N;N;Aperto 9-19"};
    static final String[] PRIZES = { // id;description;points;note options;shipping;details;category;pick-up
            "P010;Borraccia termica;500;Rossa|Blu|Nera;N;Borraccia in acciaio da 500 ml;Casa;Ritiro in negozio",
            "P020;Set di tazze;1000;;S;Quattro tazze in ceramica;Casa;Spedizione a domicilio",
            "P030;Buono spesa 5 euro;800;;N;Buono da usare in tutti i negozi;Buoni;Ritiro in negozio"};
    static final String[] COUPONS = { // code;type;title;subtitle;barcode (20 digits);full price;discounted price;percent;advert;from;to;description;category
            "CP001;P;Caffè a metà prezzo;Solo al banco;20000000000000000010;120;60;;;01/01/2025;31/12/2026;Un caffè espresso a 0,60 €;Bar",
            "CP002;S;Sconto 10%;Su tutta la pasticceria;20000000000000000027;;;10;;01/01/2025;31/12/2026;Sconto del 10% sulla pasticceria;Pasticceria",
            "CP003;A;Novità in negozio;Le nuove conserve;20000000000000000034;;;;Assaggia le nuove conserve di stagione;01/01/2025;31/12/2026;Degustazione gratuita in negozio;Alimentari",
            "CP004;S;Sconto 20%;Sui vini del territorio;20000000000000000041;;;20;;01/01/2025;31/12/2026;Sconto del 20% sui vini;Vini",
            "CP005;P;Cornetto omaggio;Con il cappuccino;20000000000000000058;150;0;;;01/01/2025;31/12/2026;Un cornetto in omaggio con il cappuccino;Bar"};
    static final String[] SLOTS = { // section;section title;code (shown and sent back);row text
            "20260619;Venerdì 19/06/2026;19/06/2026 19:30;19:30", "20260619;Venerdì 19/06/2026;19/06/2026 21:00;21:00",
            "20260620;Sabato 20/06/2026;20/06/2026 20:00;20:00", "20260620;Sabato 20/06/2026;20/06/2026 21:30;21:30"};
    static final String[] PRODUCTS = { // section;section title;code;name;description;price cents;variants
            "PIZ;Pizze;PZ01;Margherita;Pomodoro, mozzarella, basilico;650;IMP##Impasto##1##1##NOR##Normale##0||IMP##Impasto##1##1##INT##Integrale##100||AGG##Aggiunte##0##3##BUF##Bufala##150||AGG##Aggiunte##0##3##OLI##Olive##50",
            "PIZ;Pizze;PZ02;Marinara;Pomodoro, aglio, origano;500;",
            "BEV;Bevande;BV01;Acqua naturale;50 cl;100;",
            "BEV;Bevande;BV02;Birra artigianale;33 cl;450;"};
    static final String[] SHIPPING = {"RIT;Ritiro in negozio;Gratis;0", "DOM;Consegna a domicilio;€ 3,00;300"};
    static final String[] PAYMENTS = { // code;name;description;payment page (S/N)
            "CASSA;Paga al ritiro;Contanti o carta in negozio;N", "CARTA;Carta di credito;Pagamento online;S"};
    static final String[] ORDER_SLOTS = { // shipping;section;section title;code;text
            "RIT;20260619;Venerdì 19/06/2026;20260619-1930;Ritiro alle 19:30", "RIT;20260619;Venerdì 19/06/2026;20260619-2000;Ritiro alle 20:00",
            "RIT;20260620;Sabato 20/06/2026;20260620-1200;Ritiro alle 12:00", "DOM;20260619;Venerdì 19/06/2026;20260619-2030;Consegna 20:30-21:00",
            "DOM;20260620;Sabato 20/06/2026;20260620-2030;Consegna 20:30-21:00"};
    static final Map<String, Integer> OPE_CODES = Map.of("123456", 50, "654321", 100);

    // Form fields: section;section title;code;label;default;p01 row type;p02 input type;p03 options;p04 required;p05 min;p06 max;p09 hint;p10 name
    static final String[] SIGNUP_FORM = {
            "1;Dati anagrafici;ANCLIENTE#NOME;Nome *;;INPUT;TEXT;;S;2;40;Nome;Nome",
            "1;Dati anagrafici;ANCLIENTE#COGNOME;Cognome *;;INPUT;TEXT;;S;2;40;Cognome;Cognome",
            "1;Dati anagrafici;ANCLIENTE#DATANASC;Data di nascita;;INPUT;DATE;;N;;10;gg/mm/aaaa;Data di nascita",
            "1;Dati anagrafici;ANCLIENTE#SESSO;Sesso;;SELECT;;M|F;N;;;;Sesso",
            "2;Accesso;ANCLIENTE#EMAIL;E-mail *;;INPUT;EMAIL;;S;;100;nome@dominio.it;E-mail",
            "2;Accesso;UTENTE#PASSWORD;Password *;;INPUT;PASSWORD;;S;6;20;Password;Password"};
    static final String[] PROFILE_FORM = {
            "1;Dati personali;ANCLIENTE#NOME;Nome;;INPUT;TEXT;;S;2;40;Nome;Nome",
            "1;Dati personali;ANCLIENTE#COGNOME;Cognome;;INPUT;TEXT;;S;2;40;Cognome;Cognome",
            "1;Dati personali;ANCLIENTE#DATANASC;Data di nascita;;INPUT;DATE;;N;;10;gg/mm/aaaa;Data di nascita",
            "1;Dati personali;ANCLIENTE#SESSO;Sesso;;SELECT;;M|F;N;;;;Sesso",
            "2;Contatti;ANCLIENTE#EMAIL;E-mail;;INPUT;EMAIL;;S;;100;nome@dominio.it;E-mail",
            "2;Contatti;ANCLIENTE#CELL;Cellulare;;INPUT;TEL;;N;;15;+39...;Cellulare",
            "3;Indirizzo;ANCLIENTE#INDIRIZZO;Indirizzo;;INPUT;TEXT;;N;;60;Via e numero;Indirizzo",
            "3;Indirizzo;ANCLIENTE#CAP;CAP;;INPUT;NUMBER;;N;5;5;CAP;CAP",
            "3;Indirizzo;ANCLIENTE#CITTA;Città;;INPUT;TEXT;;N;;40;Città;Città",
            "3;Indirizzo;ANCLIENTE#PROV;Provincia;;INPUT;TEXT;;N;;2;MI;Provincia",
            "4;Preferenze;ANCLIENTE#NEWSLETTER;Ricevi la newsletter;;INPUT;CHECKBOX;;N;;;;Newsletter"};
    static final String[] CONTACT_FORM = {
            "1;Scrivici;CONTATTO#OGGETTO;Oggetto *;Informazioni;SELECT;;Informazioni|Reclamo|Altro;S;;;;Oggetto",
            "1;Scrivici;CONTATTO#EMAIL;E-mail *;;INPUT;EMAIL;;S;;100;nome@dominio.it;E-mail",
            "1;Scrivici;CONTATTO#TESTO;Messaggio *;;INPUT;TEXTAREA;;S;5;1000;Scrivi qui il tuo messaggio;Messaggio"};
    static final String[] TRANSFER_FORM = {
            "1;Trasferisci punti;TRASF#CARDDEST;Carta destinatario *;;INPUT;NUMBER;;S;20;20;20 cifre;Carta destinatario",
            "1;Trasferisci punti;TRASF#PUNTI;Punti *;;INPUT;NUMBER;;S;1;6;es. 100;Punti"};

    private void seed() {
        User demo = addUser("demo", "demo123", "10/03/2025 18:22", "Mario;Rossi;15/05/1980;M;mario.rossi@example.com;3331234567;Via Roma 1;20100;Milano;MI;S");
        demo.fbId = "100000000000001"; // the stand-in GraphRequest's user
        Card c1 = addCard(demo, nbf("00001000012345"), false), c2 = addCard(demo, nbf("00001000012346"), false);
        String[] mv = { // card;date;type;amount;reason;pdv
                "1;02/01/2025 09:00;R;1500;Saldo iniziale;", "1;05/01/2025 10:15;R;120;Acquisto;Negozio Centro",
                "1;12/01/2025 17:40;P;3000;Ricarica;Negozio Centro", "1;20/01/2025 11:05;R;85;Acquisto;Negozio Navigli",
                "1;02/02/2025 09:30;P;-450;Pagamento;Negozio Centro", "1;14/02/2025 18:20;R;-500;Richiesta premio: Borraccia termica;Negozio Centro",
                "1;20/02/2025 12:00;P;-700;Pagamento;Negozio Monza", "1;01/03/2025 16:45;P;1000;Ricarica;Negozio Centro",
                "1;10/03/2025 19:10;R;45;Acquisto;Negozio Monza", "1;12/03/2025 17:45;P;-300;Pagamento;Negozio Centro",
                "2;03/02/2025 10:00;R;300;Bonus benvenuto;", "2;03/02/2025 10:05;P;1000;Ricarica;Negozio Navigli"};
        for (String s : mv) {
            String[] f = s.split(";", -1);
            addMovement(f[0].equals("1") ? c1 : c2, f[1], f[2], Integer.parseInt(f[3]), f[4], f[5]);
        }
        demo.usedCoupons.add("CP005");
        demo.gameCodes.addAll(List.of("30000100000000000012", "30000100000000000029", "30000100000000000036"));
        User anna = addUser("nuovo", "nuovo123", "", "Anna;Bianchi;02/09/1990;F;anna.bianchi@example.com;3339876543;Via Verdi 3;20121;Milano;MI;N");
        Card c3 = addCard(anna, nbf("00001000012347"), false);
        anna.gameCodes.addAll(List.of("30000200000000000015", "30000200000000000029"));
        anna.invitePolicy = "01|SSS";
        anna.gameParams = "MAN|3|15|GIOCATA_NBF1|||||Il codice è sul tuo scontrino" + "|".repeat(8) + "03|||Gratta la carta per scoprire il premio|Complimenti!";
        addMovement(c3, "04/02/2025 11:00", "R", 200, "Bonus benvenuto", "");
        referrals.add(new String[]{c1.id, c3.id, "Anna Bianchi", "3339876543", "anna.bianchi@example.com"});
        referrals.add(new String[]{c1.id, nbf("00001000099001"), "Luca Verdi", "", "luca.verdi@example.com"});
        referrals.add(new String[]{c1.id, nbf("00001000099003"), "Paolo Blu", "3405556667", "paolo.blu@example.com"});
        referrals.add(new String[]{c1.id, nbf("00001000099004"), "Sara Gialli", "", "sara.gialli@example.com"});
        referrals.add(new String[]{c1.id, nbf("00001000099005"), "Marta Rosa", "3487778889", "marta.rosa@example.com"});
        referrals.add(new String[]{c3.id, nbf("00001000099002"), "Giulia Neri", "3471112223", "giulia.neri@example.com"});
        bookings.add(new Booking("BKG-000" + (++bookingSeq), "demo", "", "Tavolo per 2 - Bistrot", SLOTS[2].split(";")[2], "2", ""));
    }

    private User addUser(String login, String pwd, String lastAccess, String profile) {
        User u = new User(login, pwd, lastAccess);
        String[] v = profile.split(";", -1);
        for (int i = 0; i < PROFILE_FORM.length; i++) u.profile.put(PROFILE_FORM[i].split(";", -1)[2], v[i]);
        users.put(login, u);
        return u;
    }

    private Card addCard(User u, String id, boolean virtual) {
        Card c = new Card(u, id, virtual);
        u.cards.add(c);
        return c;
    }

    private void addMovement(Card c, String date, String type, int amount, String reason, String pdv) {
        movements.add(new Movement(++seq, c.id, date, type, amount, reason, pdv));
        if (type.equals("R")) { c.points += amount; c.dateR = date.substring(0, 10); }
        else { c.credit += amount; c.dateP = date.substring(0, 10); }
    }

    private Card findCard(String id) {
        for (User u : users.values()) for (Card c : u.cards) if (c.id.equals(id)) return c;
        return null;
    }

    /** A 20-digit card number the app's NBF card check accepts: 1, check, 14-digit body, hash, Luhn digit. */
    static String nbf(String body) {
        String hash = last2(hexSum(md5(md5("1" + body))));
        int sum = 0;
        for (char ch : ("1" + body + hash).toCharArray()) sum += 9 - (ch - '0');
        String s = "1" + last2(sum) + body + hash;
        for (int d = 0; d < 10; d++) {
            String n = s + d;
            int t = 0;
            for (int i = 0; i < n.length(); i++) {
                int x = n.charAt(n.length() - 1 - i) - '0';
                if (i % 2 == 1) x *= 2;
                t += x > 9 ? x - 9 : x;
            }
            if (t % 10 == 0) return n;
        }
        return s + "0";
    }

    static String last2(int n) { String s = Integer.toString(n); return s.substring(s.length() - 2); }

    static int hexSum(String hex) { int t = 0; for (char ch : hex.toCharArray()) t += Character.digit(ch, 16); return t; }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.US_ASCII))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- server

    public HostStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** Base URL of the stand-in, e.g. http://127.0.0.1:PORT (what the app's pref_hosturl prefix should be). */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws IOException {
        HostStandIn h = new HostStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Host stand-in on " + h.baseUrl() + "/hostapp.op (user demo / demo123)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
        if (ex.getRequestMethod().equals("POST") && path.endsWith("/hostapp.op")) {
            Map<String, String> q = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String ope = q.getOrDefault("ope", ""), xml;
            synchronized (this) {
                log.add(new Op(ope, q));
                try {
                    xml = reply(ope, q, base);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response><HostData><HD_stato>-1</HD_stato><HD_descr>"
                            + esc("Errore interno del servizio di prova: " + e) + "</HD_descr></HostData></Response>";
                }
            }
            send(ex, 200, "text/xml; charset=utf-8", xml);
        } else if (ex.getRequestMethod().equals("GET") && path.equals("/pay")) {
            String query = ex.getRequestURI().getRawQuery();
            send(ex, 200, "text/html; charset=utf-8", payPage(query == null ? Map.of() : form(query)));
        } else if (ex.getRequestMethod().equals("GET") && path.startsWith("/img/") && path.endsWith(".png")) {
            // Sent as a plain byte stream: on the JDK, URL.getContent() turns an image/png reply into an AWT image
            // source, where Android hands back the stream that GraphicUtility.cacheImage reads.
            send(ex, 200, "application/octet-stream", png(path.substring(5, path.length() - 4)));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /**
     * A plain placeholder for the image NAME: one filled circle on a light ground, 240 x 160 pixels, its hue
     * taken from the name (spread so that help1 and help2 differ) so that two images tell apart. Built by hand
     * (signature, IHDR, deflated IDAT, IEND).
     */
    static byte[] png(String name) {
        int w = 240, h = 160, r = 64, hue = (name.hashCode() * 0x9E3779B9 >>> 16) * 1536 >>> 16, up = hue % 256, down = 255 - up;
        int[][] sectors = {{255, up, 0}, {down, 255, 0}, {0, 255, up}, {0, down, 255}, {up, 0, 255}, {255, 0, down}};
        int[] s = sectors[hue / 256];
        int rgb = (s[0] * 3 / 4) << 16 | (s[1] * 3 / 4) << 8 | s[2] * 3 / 4; // darkened a quarter to stand out on the ground
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2, c = dx * dx + dy * dy < r * r ? rgb : 0xF2F2F2;
                raw.write(c >> 16 & 0xff);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        o.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        o.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        o.writeBytes(data);
        o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Splits on '&' and the first '=', decoding leniently ('+' is a space, a stray '%' stays). */
    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') o.write(' ');
            else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                o.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else o.write(c);
        }
        return new String(o.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- XML helpers

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Elements from name/value pairs; names without a prefix get "AD_". */
    static String tags(Object... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            String n = (String) kv[i];
            if (!n.startsWith("AD_")) n = "AD_" + n;
            b.append('<').append(n).append('>').append(esc(String.valueOf(kv[i + 1]))).append("</").append(n).append('>');
        }
        return b.toString();
    }

    static String item(Object... kv) {
        return "<AD_item>" + tags(kv) + "</AD_item>";
    }

    static String envelope(String adStato, String adDescr, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response><HostData><HD_stato>0</HD_stato><HD_descr></HD_descr></HostData>"
                + "<ApplicationData>" + tags("stato", adStato, "descr", adDescr) + body + "</ApplicationData></Response>";
    }

    static String ok(String body) { return envelope("0", "", body); }

    static String err(String message) { return envelope("1", message, ""); }

    /** A paged list: counters, the scalars, then the list element with one block of items. */
    static String list(String listTag, List<String> items, String nbloc, int size, String scalars) {
        int tot = items.size(), blocks = Math.max(1, (tot + size - 1) / size), b;
        try { b = Math.max(1, Integer.parseInt(nbloc.trim())); } catch (Exception e) { b = 1; }
        List<String> block = items.subList(Math.min(tot, (b - 1) * size), Math.min(tot, b * size));
        return tags("numrecordtot", tot, "numblocchitot", blocks, "numblocco", b, "numrecordblocco", block.size())
                + scalars + "<" + listTag + ">" + String.join("", block) + "</" + listTag + ">";
    }

    static String all(String listTag, List<String> items) { return list(listTag, items, "1", Math.max(1, items.size()), ""); }

    static List<String> formItems(String[] rows, Map<String, String> values) {
        List<String> r = new ArrayList<>();
        for (String row : rows) {
            String[] f = row.split(";", -1);
            String v = values != null && values.containsKey(f[2]) ? values.get(f[2]) : f[4];
            r.add(item("sezcodice", f[0], "seztitolo", f[1], "codice", f[2], "titolo", f[3], "valore", v, "param01", f[5],
                    "param02", f[6], "param03", f[7], "param04", f[8], "param05", f[9], "param06", f[10], "param07", "",
                    "param08", "", "param09", f[11], "param10", f[12]));
        }
        return r;
    }

    /** keys joined with '|' + values joined with '|' (as the app's form adapter sends them). */
    static Map<String, String> joined(String keys, String values) {
        Map<String, String> m = new LinkedHashMap<>();
        String[] k = keys == null ? new String[0] : keys.split("\\|", -1), v = values == null ? new String[0] : values.split("\\|", -1);
        for (int i = 0; i < k.length; i++) if (!k[i].isEmpty()) m.put(k[i], i < v.length ? v[i] : "");
        return m;
    }

    static String money(int cents) {
        return String.format(Locale.ITALY, "€ %s%d,%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")); }

    static String[] row(String[] table, int col, String value) {
        for (String s : table) { String[] f = s.split(";", -1); if (f[col].equals(value)) return f; }
        return null;
    }

    /** The card block every balance-changing reply carries (AD_CRD_num, then one set per card). */
    static String cardBlock(User u) {
        int n = u.cards.size();
        StringBuilder b = new StringBuilder(tags("CRD_num", n));
        for (int i = 0; i < n; i++) {
            Card c = u.cards.get(i);
            String s = n > 1 ? String.format("%02d", i) : "";
            b.append(tags("CRD_idcard" + s, c.id, "CRD_pwd" + s, "", "CRD_blacklist" + s, "N", "CRD_saldor" + s, c.points,
                    "CRD_saldop" + s, c.credit, "CRD_datalastr" + s, c.dateR, "CRD_datalastp" + s, c.dateP, "CRD_statocard" + s, c.status));
        }
        return b.append(tags("PARAM_num", 0)).toString();
    }

    // ---------------------------------------------------------------- operations

    String reply(String ope, Map<String, String> q, String base) {
        String v1 = q.getOrDefault("v01", ""), v2 = q.getOrDefault("v02", ""), v3 = q.getOrDefault("v03", ""), nbloc = q.getOrDefault("nbloc", "1");
        switch (ope) {
            case "STARTUP": return ok(startup(base));
            case "HELPLIST": return ok(all("AD_ArrayOf_helplist", List.of(
                    item("titolo", "Benvenuto", "immagine", base + "/img/help1.png", "ambito", "LOGIN"),
                    item("titolo", "La tua carta", "immagine", base + "/img/help2.png", "ambito", "LOGIN"))));
            case "SIGNUPLIST": return ok(signupList(base));
            case "FORGOTPWD": {
                for (User u : users.values())
                    if (!v1.isEmpty() && (u.login.equalsIgnoreCase(v1) || v1.equalsIgnoreCase(u.profile.get("ANCLIENTE#EMAIL"))))
                        return ok(tags("titolo", "Recupero password", "messaggio", "Ti abbiamo inviato una e-mail con le istruzioni per reimpostare la password."));
                return err("Utente non trovato");
            }
            case "SIGNUPREG": return signupReg(q);
            case "LOGIN": {
                String tl = q.getOrDefault("tipologin", "");
                User u = null;
                if (tl.equals("03")) { for (User x : users.values()) if (!v1.isEmpty() && v1.equals(x.fbId)) u = x; }
                else if (tl.equals("04")) { Card c = findCard(v1.trim()); if (c != null) u = c.owner; }
                else {
                    u = users.get(q.getOrDefault("user", ""));
                    if (u == null || !u.password.equals(q.getOrDefault("pwd", ""))) return err("Credenziali non valide");
                }
                return u == null ? ok(tags("ope", "SIGNUPLIST", "idserv", "00001") + signupList(base)) : ok(login(u, base));
            }
            case "CODESCAN": {
                Card c = findCard(v1.trim());
                return c == null ? ok(tags("ope", "SIGNUPLIST", "idserv", "00001") + signupList(base)) : ok(login(c.owner, base));
            }
        }
        User u = users.get(q.getOrDefault("user", ""));
        if (u == null || !u.password.equals(q.getOrDefault("pwd", ""))) return err("Credenziali non valide");
        Card card = u.card();
        switch (ope) {
            case "PUSHREG": u.pushToken = v2; return ok("");
            case "PUSHUNREG": u.pushToken = ""; return ok("");
            case "CHANGEPWD":
                if (!v1.equals(v2)) return err("Le password non corrispondono");
                if (v1.length() < 6) return err("La password non rispetta i requisiti (almeno 6 caratteri)");
                u.password = v1;
                u.lastAccess = now();
                return ok("");
            case "CARDSALDO": return ok(cardBlock(u));
            case "CLIENTECARDADD": {
                String code = v2.trim();
                if (v1.equals("V")) code = nbf(String.format("00001%09d", ++cardSeq));
                else if (!v1.equals("P") || code.isEmpty()) return err("Codice carta non valido");
                else if (findCard(code) != null) return err("Carta già associata");
                addCard(u, code, v1.equals("V"));
                return ok(tags("esito", "OK", "messaggio", "Carta " + code + " aggiunta"));
            }
            case "CLIENTEGET": return ok(all("AD_ArrayOf_clienteget", formItems(PROFILE_FORM, u.profile)));
            case "CLIENTEUPDATE":
                for (Map.Entry<String, String> e : joined(v1, v2).entrySet())
                    if (u.profile.containsKey(e.getKey())) u.profile.put(e.getKey(), e.getValue());
                return ok("");
            case "MOVLIST": return ok(movList(u, q, nbloc, base));
            case "MOVSHARE": {
                if (u.sharedMovements.add(v1)) addMovement(card, now(), "R", 10, "Condivisione movimento", "");
                return ok(tags("CRD_saldor", card.points, "CRD_saldop", card.credit, "CRD_datalastr", card.dateR, "CRD_datalastp", card.dateP,
                        "CRD_virtuale", card.virtual ? "S" : "N"));
            }
            case "COUPONLIST": {
                if (q.containsKey("v01")) u.lastCouponFilter = v1;
                boolean used = u.lastCouponFilter.equals("U");
                List<String> items = new ArrayList<>();
                for (String s : COUPONS) {
                    String[] f = s.split(";", -1);
                    if (u.usedCoupons.contains(f[0]) != used) continue;
                    items.add(item("codice", f[0], "titolo", f[2], "sottotitolo", f[3], "barcode", f[4], "tipo", f[1], "prezzointero", f[5],
                            "prezzoscontato", f[6], "pubblicita", f[8], "percsconto", f[7], "validitaritirodal", f[9], "validitaritiroal", f[10],
                            "validitautilizzodal", f[9], "validitautilizzoal", f[10], "cap", "20122", "citta", "Milano", "prov", "MI", "descr", f[11],
                            "pdv", "Tutti i negozi", "immagine", base + "/img/" + f[0] + ".png", "immagini", "", "url", "", "statocoupon", used ? "U" : "A"));
                }
                return ok(list("AD_ArrayOf_couponlist", items, nbloc, BLOCK, ""));
            }
            case "COUPONGET": {
                String[] f = row(COUPONS, 0, v1);
                if (f == null) return err("Coupon non trovato");
                return ok(tags("COUP_codice", f[0], "COUP_titolo", f[2], "COUP_sottotitolo", f[3], "COUP_barcode", f[4], "COUP_tipo", f[1],
                        "COUP_prezzointero", f[5], "COUP_prezzoscontato", f[6], "COUP_pubblicita", f[8], "COUP_percsconto", f[7], "COUP_descr", f[11],
                        "COUP_modalitaritiro", "In cassa", "COUP_modalitautilizzo", "Mostra il coupon alla cassa", "COUP_condizioni", "Un coupon per cliente",
                        "COUP_pdv", "Tutti i negozi", "COUP_categoria", f[12], "COUP_emissione", f[9], "COUP_ragsoc", "Mandorlacchio S.r.l.",
                        "COUP_indirizzo", "Corso Italia 10", "COUP_cap", "20122", "COUP_citta", "Milano", "COUP_prov", "MI", "COUP_tel", "02-1234567",
                        "COUP_fax", "", "COUP_email", "info@example.com", "COUP_url", base + "/coupon", "COUP_validitaritirodal", f[9],
                        "COUP_validitaritiroal", f[10], "COUP_validitautilizzodal", f[9], "COUP_validitautilizzoal", f[10],
                        "COUP_tipologiavalidita", "date", "COUP_giornivalidita", "", "COUP_statocoupon", u.usedCoupons.contains(f[0]) ? "U" : "S",
                        "COUP_immagine", base + "/img/" + f[0] + ".png"));
            }
            case "PREMIOLIST": {
                List<String> items = new ArrayList<>();
                for (String s : PRIZES) {
                    String[] f = s.split(";", -1);
                    items.add(item("idpremio", f[0], "descr", f[1], "nrpunti", f[2], "richiedi", "S", "note", f[3], "immagine", base + "/img/" + f[0] + ".png",
                            "immagini", base + "/img/" + f[0] + ".png", "descragg", f[5], "categoria", f[6], "ritiro", f[4], "modalitaritiro", f[7]));
                }
                return ok(list("AD_ArrayOf_premiolist", items, nbloc, BLOCK, ""));
            }
            case "RICHIEDIPREMIO": {
                String[] f = row(PRIZES, 0, v1);
                if (f == null) return err("Premio non trovato");
                int pts = Integer.parseInt(f[2]);
                if (card.points < pts) return err("Punti insufficienti");
                if (f[4].equals("S") && q.getOrDefault("v04", "").replace("|", "").isBlank()) return err("Indirizzo di spedizione mancante");
                addMovement(card, now(), "R", -pts, "Richiesta premio: " + f[1], "");
                records.add(new Record(u.login, "PREMIO", new LinkedHashMap<>(Map.of("premio", f[0], "nota", v2, "tipo", v3, "indirizzo", q.getOrDefault("v04", "")))));
                return ok(cardBlock(u) + tags("messaggio01", "Richiesta n. R-" + String.format("%04d", records("PREMIO").size()) + " registrata",
                        "messaggio02", f[4].equals("S") ? "Il premio verrà spedito all'indirizzo indicato" : "Ritira il premio nel tuo negozio"));
            }
            case "TRANSFERFORMLIST": return ok(all("AD_ArrayOf_transferformlist", formItems(TRANSFER_FORM, null)));
            case "TRANSFERREQUEST": {
                Map<String, String> m = joined(v1, v2);
                Card dest = findCard(m.getOrDefault("TRASF#CARDDEST", "").trim());
                int pts;
                try { pts = Integer.parseInt(m.getOrDefault("TRASF#PUNTI", "").trim()); } catch (Exception e) { pts = 0; }
                if (dest == null || dest == card) return err("Carta destinatario inesistente");
                if (pts <= 0) return err("Numero di punti non valido");
                if (pts > card.points) return err("Punti insufficienti");
                addMovement(card, now(), "R", -pts, "Trasferimento alla carta " + dest.id, "");
                addMovement(dest, now(), "R", pts, "Trasferimento dalla carta " + card.id, "");
                records.add(new Record(u.login, "TRANSFER", m));
                return ok(cardBlock(u) + tags("messaggio01", "Trasferimento eseguito", "messaggio02", pts + " punti trasferiti alla carta " + dest.id,
                        "messaggio03", "Nuovo trasferimento"));
            }
            case "NEWSLIST": {
                List<String> items = new ArrayList<>();
                for (String s : NEWS) {
                    String[] f = s.split(";", -1);
                    if ((v1.equals("02") && !f[2].equals("P")) || (v1.equals("03") && !f[2].equals("N"))) continue;
                    items.add(item("tipo", f[1], "codice", f[0], "titolo", f[3], "descrizione", f[4],
                            "immagine", f[8].equals("S") ? base + "/img/" + f[0] + ".png" : "", "url", base + "/news/" + f[0]));
                }
                return ok(list("AD_ArrayOf_newslist", items, nbloc, BLOCK, ""));
            }
            case "NEWSGET": {
                String[] f = row(NEWS, 0, v1);
                if (f == null) return err("Notizia non trovata");
                String img = f[8].equals("S") ? base + "/img/" + f[0] + ".png" : "";
                return ok(tags("NEWS_codice", f[0], "NEWS_data", f[5], "NEWS_titolo", f[3], "NEWS_sottotitolo", f[6], "NEWS_descr", f[7],
                        "NEWS_immagine", img, "NEWS_immagini", img, "NEWS_letto", u.readNews.contains(f[0]) ? "S" : "N",
                        "NEWS_lettotitolo", "Segna come letta", "NEWS_azionetipo", f[9], "NEWS_azionetitolo", f[10],
                        "NEWS_azioneparam", f[11].startsWith("/") ? base + f[11] : f[11]));
            }
            case "NEWSREAD": {
                if (row(NEWS, 0, v1) == null) return err("Notizia non trovata");
                u.readNews.add(v1);
                return ok(cardBlock(u) + tags("messaggio", "Letta"));
            }
            case "EVENTLIST": {
                List<String> items = new ArrayList<>();
                for (String s : EVENTS) {
                    String[] f = s.split(";", -1);
                    if (!v1.isEmpty() && !f[3].toLowerCase().contains(v1.toLowerCase())) continue;
                    if (!v2.isEmpty() && !v2.equals("TUTTI") && !v2.equals(f[8])) continue;
                    items.add(item("sezcodice", f[1], "seztitolo", f[2], "codice", f[0], "immagine", base + "/img/" + f[0] + ".png",
                            "titolo", f[3], "dataora", f[4], "luogo", f[5]));
                }
                return ok(list("AD_ArrayOf_eventlist", items, nbloc, BLOCK, ""));
            }
            case "EVENTGET": {
                String[] f = row(EVENTS, 0, v1);
                if (f == null) return err("Evento non trovato");
                return ok(tags("EVT_codice", f[0], "EVT_immagini", base + "/img/" + f[0] + ".png", "EVT_titolo", f[3], "EVT_dataora", f[4],
                        "EVT_descr", f[6], "EVT_categoria", f[7], "EVT_luogo", f[5], "EVT_prezzo", f[9], "EVT_lat", f[10], "EVT_lon", f[11],
                        "EVT_url", base + "/eventi/" + f[0], "EVT_azionetipo", f[12].isEmpty() ? "" : "03",
                        "EVT_azionetitolo", f[12].isEmpty() ? "" : "Prenota il posto", "EVT_azioneparam", f[12]));
            }
            case "BOOKINGFORMLIST": {
                String title = bookingTitle(v1);
                if (title == null) return err("Prenotazione non disponibile");
                List<String> items = new ArrayList<>();
                items.add(item("sezcodice", "1", "seztitolo", "La tua prenotazione", "codice", "INFO", "titolo", "Prenota: " + title, "valore", "",
                        "param01", "PARAGRAPH", "param02", "", "param03", "", "param04", "N", "param05", "", "param06", "", "param07", "",
                        "param08", "", "param09", "", "param10", ""));
                items.addAll(formItems(new String[]{
                        "1;La tua prenotazione;TBPRENOTAZIONE.DATAORA;Data e ora *;;SELECT;;;S;;;;Data e ora",
                        "1;La tua prenotazione;TBPRENOTAZIONE.PERSONE;Persone *;2;SELECT;;1|2|3|4|5|6;S;;;;Persone",
                        "2;Note;TBPRENOTAZIONE.NOTE;Richieste particolari;;INPUT;TEXTAREA;;N;;200;Allergie, seggiolone...;Note"}, null));
                return ok(all("AD_ArrayOf_bookingformlist", items));
            }
            case "BOOKINGDATELIST": {
                List<String> items = new ArrayList<>();
                for (String s : SLOTS) {
                    String[] f = s.split(";", -1);
                    items.add(item("sezcodice", f[0], "seztitolo", f[1], "codice", f[2], "rigatesto01", f[3], "rigaparam01", ""));
                }
                return ok(all("AD_ArrayOf_bookingdatelist", items));
            }
            case "BOOKINGREQUEST": {
                Map<String, String> m = joined(v1, v2);
                String title = bookingTitle(v3), date = m.getOrDefault("TBPRENOTAZIONE.DATAORA", ""), persons = m.getOrDefault("TBPRENOTAZIONE.PERSONE", "");
                if (title == null) return err("Prenotazione non disponibile");
                if (row(SLOTS, 2, date) == null) return err("Orario non disponibile");
                for (Booking b : bookings) if (b.user.equals(u.login) && b.date.equals(date) && b.bookingCode.equals(v3)) return err("Hai già una prenotazione per questo orario");
                Booking b = new Booking(String.format("BKG-%04d", ++bookingSeq), u.login, v3, title + " (" + persons + " persone)", date, persons,
                        m.getOrDefault("TBPRENOTAZIONE.NOTE", ""));
                bookings.add(b);
                return ok(tags("messaggio01", "Prenotazione confermata", "messaggio02", "Ti aspettiamo il " + date + " (" + persons + " persone). Codice " + b.code,
                        "messaggio03", "Nuova prenotazione"));
            }
            case "BOOKINGLIST": {
                List<String> items = new ArrayList<>();
                for (Booking b : bookings)
                    if (b.user.equals(u.login))
                        items.add(item("sezcodice", "1", "seztitolo", "Le mie prenotazioni", "codice", b.code, "immagine", "", "titolo", b.title,
                                "dataora", b.date, "stato", b.status));
                return ok(all("AD_ArrayOf_bookinglist", items));
            }
            case "CONTACTFORMLIST":
                return ok(all("AD_ArrayOf_contactformlist", formItems(CONTACT_FORM, Map.of("CONTATTO#EMAIL", u.profile.getOrDefault("ANCLIENTE#EMAIL", ""), "CONTATTO#OGGETTO", "Informazioni"))));
            case "CONTACTFORMSEND": {
                Map<String, String> m = joined(v1, v2);
                if (m.getOrDefault("CONTATTO#TESTO", "").isBlank()) return err("Scrivi il testo del messaggio");
                records.add(new Record(u.login, "CONTACTFORM", m));
                return ok(tags("messaggio01", "Messaggio inviato", "messaggio02", "Ti risponderemo entro 48 ore", "messaggio03", "Nuovo messaggio"));
            }
            case "PDVLIST": return ok(pdvList(q, nbloc, base));
            case "REFERENZELIST": {
                List<String> items = new ArrayList<>();
                for (String[] r : referrals) {
                    if (!r[0].equals(v1)) continue;
                    boolean leaf = true;
                    for (String[] c : referrals) if (c[0].equals(r[1])) leaf = false;
                    items.add(item("idcard", r[1], "clientedescr", r[2], "cell", r[3], "email", r[4], "foglia", leaf ? "1" : "0"));
                }
                return ok(list("AD_ArrayOf_referenzelist", items, nbloc, BLOCK, ""));
            }
            case "PRESENTAUNAMICO": {
                if (v4(q).isEmpty() && q.getOrDefault("v05", "").isEmpty()) return err("Indica un indirizzo e-mail o un numero di cellulare");
                records.add(new Record(u.login, "INVITE", new LinkedHashMap<>(q)));
                return ok(tags("esito", "OK", "messaggio", "Invito inviato"));
            }
            case "CONCORSOGIOCATALIST": {
                int n = u.gameCodes.size();
                return ok(tags("codice", n == 0 ? "" : u.gameCodes.get(0), "messaggio", n == 0 ? "Nessuna giocata disponibile" : "Hai " + n + (n == 1 ? " giocata disponibile" : " giocate disponibili")));
            }
            case "CONCORSOGIOCA": {
                String code = v1.trim();
                if (u.usedGameCodes.contains(code)) return err("Codice già giocato");
                if (!u.gameCodes.remove(code)) return err("Codice giocata non valido");
                u.usedGameCodes.add(code);
                boolean win = !code.endsWith("29");
                if (win) addMovement(card, now(), "R", 100, "Concorso: giocata vincente", "");
                return ok(tags("esito", win ? "OK" : "KO", "messaggio", win ? "Hai vinto 100 punti!" : "Non hai vinto, ritenta!",
                        "immagine", base + "/img/" + (win ? "vinto" : "perso") + ".png", "audio", base + "/audio/" + (win ? "vinto" : "perso") + ".mp3"));
            }
            case "OPEPERSREG": {
                Integer pts = OPE_CODES.get(v1.trim());
                if (pts == null || u.usedOpeCodes.contains(v1.trim()))
                    return envelope("1", pts == null ? "Codice non valido" : "Codice già registrato", tags("messaggio01", "Operazione non registrata",
                            "messaggio02", "Controlla il codice e riprova", "messaggio03", ""));
                u.usedOpeCodes.add(v1.trim());
                addMovement(card, now(), "R", pts, "Operazione " + v1.trim(), "");
                return ok(cardBlock(u) + tags("messaggio01", "Operazione registrata", "messaggio02", "Codice " + v1.trim() + " accettato", "messaggio03", "+" + pts + " punti"));
            }
            case "ORDERITEMLIST": {
                List<String> items = new ArrayList<>();
                for (String s : PRODUCTS) {
                    String[] f = s.split(";", -1);
                    items.add(item("sezcodice", f[0], "seztitolo", f[1], "codice", f[2], "rigatesto01", f[3], "rigaparam01", "", "rigatesto02", f[4],
                            "rigaparam02", "", "prezzo", f[5], "varianti", f[6]));
                }
                return ok(all("AD_ArrayOf_orderitemlist", items));
            }
            case "ORDERSHIPPINGLIST": case "ORDERPAYMENTLIST": {
                List<String> items = new ArrayList<>();
                for (String s : ope.equals("ORDERSHIPPINGLIST") ? SHIPPING : PAYMENTS) {
                    String[] f = s.split(";", -1);
                    items.add(item("codice", f[0], "rigatesto01", f[1], "rigaparam01", "", "rigatesto02", f[2], "rigaparam02", ""));
                }
                return ok(all(ope.equals("ORDERSHIPPINGLIST") ? "AD_ArrayOf_ordershippinglist" : "AD_ArrayOf_orderpaymentlist", items));
            }
            case "ORDERDATELIST": {
                List<String> items = new ArrayList<>();
                for (String s : ORDER_SLOTS) {
                    String[] f = s.split(";", -1);
                    if (f[0].equals(v4(q))) items.add(item("sezcodice", f[1], "seztitolo", f[2], "codice", f[3], "rigatesto01", f[4], "rigaparam01", ""));
                }
                return ok(all("AD_ArrayOf_orderdatelist", items));
            }
            case "ORDERFORMLIST": return orderForm(u, q);
            case "ORDERREQUEST": return orderRequest(u, q, base);
            default: return err("Operazione non disponibile: " + ope);
        }
    }

    static String v4(Map<String, String> q) { return q.getOrDefault("v04", ""); }

    String bookingTitle(String code) {
        if (code == null || code.isEmpty()) return "Tavolo - Bistrot";
        for (String s : EVENTS) { String[] f = s.split(";", -1); if (f[12].equals(code)) return f[3]; }
        return null;
    }

    private String startup(String base) {
        String[][] rows = { // section;section title;code;text;p01..p05
                {"1", "Accedi", "01", "Accedi con utente e password", "", "", "", "", ""},
                {"1", "Accedi", "02", "Accedi con Facebook", "", "", "", "", ""},
                {"1", "Accedi", "03", "Accedi con la tua carta", "1", "NONE", "S", "", ""},
                {"1", "Accedi", "07", "Accedi con un codice QR", "1", "NONE", "S", "", ""},
                {"2", "Non sei ancora cliente?", "04", "Registrati", "00001", "", "", "", ""},
                {"2", "Non sei ancora cliente?", "05", "Registrati con il codice QR", "1", "NONE", "0", "00001", "S"},
                {"2", "Non sei ancora cliente?", "06", "Registrati sul sito", base + "/registrati", "", "", "", ""}};
        List<String> items = new ArrayList<>();
        for (String[] r : rows)
            items.add(item("sezcodice", r[0], "seztitolo", r[1], "codice", r[2], "titolo1", r[3], "titolo2", "", "icona", "", "offline", "N",
                    "param01", r[4], "param02", r[5], "param03", r[6], "param04", r[7], "param05", r[8]));
        return list("AD_ArrayOf_loginlist", items, "1", items.size(), graf(true) + tags("LOG_login_tipo", "TEXT",
                "LOG_login_placeholder", "Utente o e-mail", "LOG_password_tipo", "TEXT", "LOG_password_placeholder", "Password",
                "LOG_accedi_titolo", "Accedi", "LOG_forgotpwd_attivo", "S", "LOG_forgotpwd_titolo", "Password dimenticata?",
                "LOG_forgotpwd_tipo", "EMAIL", "LOG_forgotpwd_messaggio01", "Recupero password",
                "LOG_forgotpwd_messaggio02", "Inserisci la tua e-mail", "LOG_forgotpwd_placeholder", "E-mail"));
    }

    /** Theme colours (hex without '#'); the login-screen set only for STARTUP. */
    static String graf(boolean startup) {
        String s = "c01=B22222 fc01=FFFFFF bc01=FFFFFF c02=FFFFFF fc02=333333 bc02=B22222 c03=222222 fc03=FFFFFF cc03=222222 cfc03=FFFFFF "
                + "cbc03=444444 sc03=B22222 scc03=B22222 sca03=B22222 ca03=FFFFFF hbg03= lv03=444444 lvc03=FFFFFF lva03=B22222 ta03= tad03=0.3 "
                + "c04=FFFFFF fc04=333333 bg04= sd04= sd01= bgb06= tb06= cb06=FFFFFF bgb07= tb07= cb07=FFFFFF bgb08= tb08= cb08=FFFFFF "
                + "bgb09= tb09= cb09=FFFFFF aic10=B22222 ais10=0 c11=FFFFFF fc11=333333";
        if (startup) s += " c05=FFFFFF fc05=B22222 bc05=B22222 cc05=F2F2F2 cfc05=333333 cbc05=B22222 sd05=";
        StringBuilder b = new StringBuilder();
        for (String kv : s.split(" ")) { String[] p = kv.split("=", -1); b.append(tags("AD_GRAF_" + p[0], p[1])); }
        return b.toString();
    }

    private String signupList(String base) {
        return list("AD_ArrayOf_signuplist", formItems(SIGNUP_FORM, null), "1", SIGNUP_FORM.length, tags("c01", "FFFFFF", "fc01", "333333",
                "bc01", "999999", "t02", "Registrazione", "c02", "B22222", "fc02", "FFFFFF", "c03", "", "fc03", "", "t04", "Compila i campi per ottenere la carta",
                "fc04", "333333", "t05", "I campi con * sono obbligatori", "fc05", "666666", "t06", "", "fc06", "", "t07", "Ho letto l'informativa privacy",
                "fc07", "333333", "u07", base + "/privacy", "t08", "Conferma", "fc08", "B22222", "t09", "Annulla", "fc09", "B22222", "fc10", "333333",
                "fc11", "333333", "t12", "Vai al login", "fc12", "B22222", "t13", "Registrati con Facebook", "fc13", "3B5998", "regfb", "N", "PARAM_extra01", ""));
    }

    private String signupReg(Map<String, String> q) {
        Map<String, String> m = joined(q.get("v03"), q.get("v04"));
        String email = m.getOrDefault("ANCLIENTE#EMAIL", "").trim(), pwd = m.getOrDefault("UTENTE#PASSWORD", "");
        if (email.isEmpty()) return err("E-mail obbligatoria");
        for (User x : users.values()) if (x.login.equalsIgnoreCase(email) || email.equalsIgnoreCase(x.profile.get("ANCLIENTE#EMAIL"))) return err("E-mail già registrata");
        if (pwd.length() < 6) return err("La password deve avere almeno 6 caratteri");
        User u = new User(email, pwd, now());
        for (String f : PROFILE_FORM) { String k = f.split(";", -1)[2]; u.profile.put(k, m.getOrDefault(k, "")); }
        users.put(email, u);
        String code = q.getOrDefault("v02", "").trim();
        Card c = addCard(u, !code.isEmpty() && findCard(code) == null ? code : nbf(String.format("00001%09d", ++cardSeq)), code.isEmpty());
        addMovement(c, now(), "R", 100, "Bonus benvenuto", "");
        // Without a card code (the plain "Registrati" entry: service id only) the user logs in by hand, so the app
        // shows EsitoRegistrazioneActivity with t10/t11; with a card code (scanned or typed) it logs in at once.
        if (code.isEmpty())
            return ok(tags("autologin", "N", "t10", "Registrazione completata", "t11", "La tua carta virtuale è " + c.id
                    + ". Accedi con " + u.login + " e la tua password.", "UTE_login", u.login, "UTE_pwd", u.password));
        return ok(tags("autologin", "S", "t10", "Registrazione completata", "t11", "Benvenuto! La tua carta è " + c.id, "UTE_login", u.login, "UTE_pwd", u.password));
    }

    private String login(User u, String base) {
        String last = u.lastAccess;
        if (!last.isEmpty()) u.lastAccess = now();
        Map<String, String> p = u.profile;
        StringBuilder b = new StringBuilder(tags("ope", "", "idserv", "", "SERV_tiposerv", "T", "SERV_numpdv", PDVS.length, "SERV_importovaluta", "€",
                "SERV_formatpdvdescr", "", "UTE_login", u.login, "UTE_pwd", u.password, "UTE_datalastacc", last, "CLI_mostra", "S",
                "CLI_clientedescr", u.name(), "CLI_indirizzo", p.get("ANCLIENTE#INDIRIZZO"), "CLI_cap", p.get("ANCLIENTE#CAP"),
                "CLI_citta", p.get("ANCLIENTE#CITTA"), "CLI_prov", p.get("ANCLIENTE#PROV"), "CLI_nazione", "IT", "CLI_email", p.get("ANCLIENTE#EMAIL"),
                "CLI_tel", "", "CLI_fax", "", "CLI_cell", p.get("ANCLIENTE#CELL"), "CLI_update", "S"));
        b.append(cardBlock(u)).append(tags("CRD_virtuale", u.card().virtual ? "S" : "N", "CRD_add", "S", "CRD_add_virt", "S",
                "CRD_add_virt_messaggio01", "Richiedi una carta virtuale", "CRD_add_virt_messaggio02", "Confermi la richiesta di una nuova carta virtuale?",
                "CRD_add_phys", "S", "CRD_add_phys_messaggio01", "Aggiungi una carta fisica", "CRD_add_phys_messaggio02", "Confermi l'aggiunta della carta?",
                "CRD_add_phys_param", "QR_CODE*CODE_128|3|PERS||7|20|Codice carta|Codice non valido|Il codice è sul retro della carta",
                "CRD_add_phys_pin_param", "N", "AZI_anag", "S", "AZI_ragsoc", "Mandorlacchio S.r.l.", "AZI_indirizzo", "Corso Italia 10",
                "AZI_cap", "20122", "AZI_citta", "Milano", "AZI_prov", "MI", "AZI_nazione", "IT", "AZI_email", "info@example.com",
                "AZI_tel", "02/1234567", "AZI_fax", "", "AZI_descr1", "Aperti tutti i giorni", "AZI_descr2", "8:00 - 20:00"));
        for (String d : "0 1 2 3 4 5 6 7 8 9 comma euro minussign point".split(" ")) b.append(tags("GRAF_digit_" + d, ""));
        b.append(graf(false));
        int n = u.cards.size();
        String[] titles = new String[n], retro = new String[n], params = new String[n], empty = new String[n];
        for (int i = 0; i < n; i++) {
            titles[i] = n > 1 ? "Carta " + (i + 1) : "La mia carta";
            retro[i] = "S|S|CODE128|";
            params[i] = "S|0|[SALDOR]*Punti*aggiornato al [DATALASTR]*|[SALDOP]*Credito*aggiornato al [DATALASTP]*CUR";
            empty[i] = "";
        }
        // section;section title;code;label (AD_titolo1);page title (AD_titolo2);offline;AD_param01..06, in the slots the
        // app reads through MenuItemParam (getter -> field) and LoginConfigParser:
        //   HOME         p01 "size|autoscroll|seconds|clickable" (getLayoutConfig), p02 filter labels (getDescriptions),
        //                p03 filter values (getLinks), p04 slide link kinds E/I (getSubtitles), p05 slide images (getTitles),
        //                p06 slide targets (getDates), all '|'-separated; slides padded to the image count.
        //   CARD         p01/p02 front/back image URLs, p03 "retro|showid|codetypes|codevalues", p04 balance rows (getParams);
        //                one block per card, '#'-separated; page titles '#'-separated in AD_titolo2.
        //   MOVLIST      p04 row tipo (getTipoString), p05 tab labels (getLabelsString), p06 tab values 01/02 (getValuesString).
        //   COUPONLIST   p04 coupon type, p05 tab labels, p06 tab values (intent PARAM04..06; "01" = used coupons).
        //   PREMIOLIST   AD_titolo2 page title (getCodice), p03 "tipo|active" (getOpzioniPremio), p04 texts, 9 fields with
        //                slot 0 unused (getMessaggi), p05 tab labels (getValoriPremi), p06 tab values 01..06 (getCodiciPremi).
        //   TRANSFER     AD_titolo2 page title (getHeader), p04 "confirm S/N|message|ok|cancel" (getConfigValues).
        //   OPEPERS      p01 code sent as v02 (getUserCode), p04 23 fields, field 0 bit mask 1 input/2 camera/4 autoscan (getParameters).
        //   GAME         p04 21 fields "mode|options bits|formats|types|..." (getParams).
        //   ORDER        p04 12 fields (getParamValues): next-button text, shipping title, shipping text, time title, time text,
        //                payment title, payment text, summary title, confirm title, confirm message, payment page title, outcome title.
        //   PDVLIST      p01 detail title (pref_pdvtitledett), p04 tab labels (getListLabels), p05 tab codes 00..07 (getListCodes),
        //                p06 "search hint|row display mode" (getTypeParams).
        //   MAP          p04 "snippet S/N|arrows S/N|click mode 00/01/02" (getExtraParams).
        //   EVENTLIST    p04 "search hint|code" (getSearchParams), p05 tab labels (getFilterLabels), p06 tab values sent as v02 (getFilterIds).
        //   INVITEFRIEND p01 "mode|email,sms,whatsapp S/N" (getShowPolicy), p02 e-mail subject, p03 e-mail body, p04 SMS body,
        //                p05 WhatsApp URL template, p06 WhatsApp mode.
        //   CATALOG      p01 image URLs '|'-separated (getCatalogUrls).
        //   CONTACTS     p01 logo URL, p02..p05 text rows; CREDITS p01 logo URL, p02..p04 text rows (LoginConfigParser).
        //   URL          AD_titolo2 is the address opened in the browser. BOOKING, BOOKINGLIST, PROFILE, CONTACTFORM (title from
        //                AD_titolo1), REFERENZELIST, SETTINGS read no parameters.
        String[][] menu = {
                {"01", "", "HOME", "Home", "Benvenuto", "N", "M|S|5|S", "Tutte|Promozioni|Novità", "01|02|03", "I|I", base + "/img/slide1.png|" + base + "/img/slide2.png", "NEWS/N106|EVENT/E01"},
                {"01", "", "CARD", "La mia carta", String.join("#", titles), "S", String.join("#", empty), String.join("#", empty), String.join("#", retro), String.join("#", params), "", ""},
                {"01", "", "MOVLIST", "Movimenti", "I miei movimenti", "N", "", "", "", "01", "Punti|Credito", "01|02"},
                {"01", "", "COUPONLIST", "Coupon", "I miei coupon", "N", "", "", "", "21", "Disponibili|Utilizzati", "02|01"},
                {"02", "Premi e giochi", "PREMIOLIST", "Premi", "Catalogo premi", "N", "", "", "03|N", "|Premi|Inserisci una nota|Scegli il colore|Nota|Colore|Indirizzo di spedizione|Inserisci l'indirizzo di spedizione|Spedire a:", "Catalogo", "03"},
                {"02", "Premi e giochi", "TRANSFER", "Trasferisci punti", "Trasferisci punti", "N", "", "", "", "S|Confermi il trasferimento dei punti?|Trasferisci|Annulla", "", ""},
                {"02", "Premi e giochi", "OPEPERS", "Registra un codice", "Registra un codice", "N", "OPE01", "", "", "3|15|PERS||6|12" + "|".repeat(14) + "S", "", ""},
                {"02", "Premi e giochi", "GAME", "Gioca e vinci", "Gioca e vinci", "N", "", "", "", u.gameParams, "", ""},
                {"03", "Servizi", "ORDER", "Ordina", "Ordina online", "N", "", "", "", "Procedi|Consegna|Scegli come ricevere l'ordine|Data e ora|Scegli l'orario|Pagamento|Scegli come pagare|Riepilogo|Conferma|Confermi l'ordine?|Pagamento dell'ordine|Esito ordine", "", ""},
                {"03", "Servizi", "PDVLIST", "Negozi", "Punti vendita", "N", "Dettaglio negozio", "", "", "Tutti|Preferiti|Vicino a me|Con bistrot", "00|01|02|03", "Cerca per nome o città|03"},
                {"03", "Servizi", "MAP", "Mappa", "Mappa dei negozi", "N", "", "", "", "S|N|00", "", ""},
                {"03", "Servizi", "EVENTLIST", "Eventi", "Eventi", "N", "", "", "", "Cerca un evento|", "Tutti|Degustazioni|Corsi", "TUTTI|DEG|COR"},
                {"03", "Servizi", "BOOKING", "Prenota", "Prenota un tavolo", "N", "", "", "", "", "", ""},
                {"03", "Servizi", "BOOKINGLIST", "Le mie prenotazioni", "Le mie prenotazioni", "N", "", "", "", "", "", ""},
                {"03", "Servizi", "CATALOG", "Catalogo", "Catalogo", "N", base + "/img/catalogo1.png|" + base + "/img/catalogo2.png", "", "", "", "", ""},
                {"04", "Account", "PROFILE", "Profilo", "Il mio profilo", "N", "", "", "", "", "", ""},
                {"04", "Account", "CONTACTFORM", "Scrivici", "Scrivici", "N", "", "", "", "", "", ""},
                {"04", "Account", "INVITEFRIEND", "Invita un amico", "Invita un amico", "N", u.invitePolicy, "Ti invito a Mandorlacchio", "Iscriviti anche tu al programma fedeltà", "Iscriviti anche tu al programma fedeltà", "https://wa.me/[CELL]", "N"},
                {"04", "Account", "REFERENZELIST", "I miei amici", "Amici presentati", "N", "", "", "", "", "", ""},
                {"04", "Account", "CONTACTS", "Contatti", "Contatti", "S", "", "Servizio clienti", "Lun-Ven 9-18", "Scrivici a info@example.com", "Tel. 02-1234567", ""},
                {"04", "Account", "CREDITS", "Info", "Informazioni", "S", "", "Mandorlacchio", "Versione di prova", "Servizio di prova", "", ""},
                {"04", "Account", "SETTINGS", "Impostazioni", "Impostazioni", "S", "", "", "", "", "", ""},
                {"04", "Account", "URL", "Sito web", base + "/sito", "N", "", "", "", "", "", ""}};
        StringBuilder m = new StringBuilder();
        for (String[] r : menu)
            m.append(item("sezcodice", r[0], "seztitolo", r[1], "codice", r[2], "titolo1", r[3], "titolo2", r[4], "icona", "", "offline", r[5],
                    "param01", r[6], "param02", r[7], "param03", r[8], "param04", r[9], "param05", r[10], "param06", r[11]));
        return b.append("<AD_ArrayOf_menulist>").append(m).append("</AD_ArrayOf_menulist>").toString();
    }

    private String movList(User u, Map<String, String> q, String nbloc, String base) {
        String type = q.getOrDefault("v01", "");
        List<String> items = new ArrayList<>();
        List<Movement> mine = new ArrayList<>();
        for (Movement m : movements) for (Card c : u.cards) if (c.id.equals(m.cardId)) mine.add(m);
        Collections.reverse(mine);
        for (Movement m : mine) {
            if ((type.equals("R") || type.equals("P")) && !m.type.equals(type)) continue;
            boolean pts = m.type.equals("R");
            String amount = pts ? (m.amount >= 0 ? "+" : "") + m.amount + " punti" : (m.amount >= 0 ? "+ " : "- ") + money(Math.abs(m.amount));
            items.add(item("idmov", m.id, "dataora", m.date, "idcausale", pts ? "01" : "02", "causaledescr", m.reason, "tipooperazione", m.type,
                    "importo", Math.abs(m.amount), "importodigit", pts ? Math.abs(m.amount) : money(Math.abs(m.amount)).substring(2),
                    "dareavere", m.amount >= 0 ? "A" : "D", "idpdv", "", "ragsoc", m.pdv, "idcard", m.cardId, "clientedescr", u.name(),
                    "condividifb", "S", "condividifbpremio", "S", "condividifbtesto", "Ho appena usato la mia carta Mandorlacchio!",
                    "condividifburl", base + "/sito", "condividifbimmagine", "", "condividitw", "S", "condividitwpremio", "N",
                    "condividitwtesto", "Ho appena usato la mia carta Mandorlacchio!", "condividitwurl", base + "/sito", "twimmagine", "",
                    "rigatesto01", m.date, "rigaparam01", "S|N|", "rigatesto02", m.reason + (m.pdv.isEmpty() ? "" : " - " + m.pdv), "rigaparam02", "M|S|",
                    "rigatesto03", "Carta " + m.cardId, "rigaparam03", "S|N|666666", "rigatesto04", amount, "rigaparam04", "L|S|",
                    "rigatesto05", "", "rigaparam05", ""));
        }
        return list("AD_ArrayOf_movlist", items, nbloc, BLOCK, "");
    }

    private String pdvList(Map<String, String> q, String nbloc, String base) {
        boolean map = q.getOrDefault("v01", "").equals("S"), near = q.getOrDefault("v03", "").equals("S");
        String search = q.getOrDefault("v02", "").toLowerCase();
        double lat = Double.NaN, lon = Double.NaN;
        try { lat = Double.parseDouble(q.getOrDefault("lat", "").replace(',', '.')); lon = Double.parseDouble(q.getOrDefault("lon", "").replace(',', '.')); } catch (Exception ignored) { }
        List<String[]> rows = new ArrayList<>();
        for (String s : PDVS) {
            String[] f = s.split(";", -1);
            if (!search.isEmpty() && !(f[1] + " " + f[4]).toLowerCase().contains(search)) continue;
            if (q.getOrDefault("v04", "").equals("S") && !f[10].equals("S")) continue;
            if (q.getOrDefault("v05", "").equals("S") && !f[11].equals("S")) continue;
            rows.add(f);
        }
        final double la = lat, lo = lon;
        if (near && !Double.isNaN(la) && !Double.isNaN(lo)) rows.sort((a, b) -> Double.compare(km(a, la, lo), km(b, la, lo)));
        List<String> items = new ArrayList<>();
        for (String[] f : rows) {
            String dist = Double.isNaN(la) || Double.isNaN(lo) ? "" : String.format(Locale.ITALY, "%.1f km", km(f, la, lo));
            items.add(item("idpdv", f[0], "ragsoc", f[1], "indirizzo", f[2], "cap", f[3], "citta", f[4], "prov", f[5], "nazione", "IT", "tel", f[6],
                    "fax", "", "email", f[7], "piva", "01234567890", "descragg", f[12], "lat", f[8], "lon", f[9], "url", base + "/negozi/" + f[0],
                    "facebook", f[0].equals("001") ? base + "/social/pdv001" : "", "twitter", "", "instagram", "", "youtube", "", "pinterest", "", "whatsapp", "", "pref", f[10],
                    "immagine", base + "/img/pdv" + f[0] + ".png", "immagini", "", "galleria", f[0].equals("001") ? base + "/img/pdv001-1.png|" + base + "/img/pdv001-2.png" : "", "pc01", "", "idcard", "",
                    "rigatesto01", f[1], "rigaparam01", "M|S||L", "rigatesto02", f[2] + ", " + f[4], "rigaparam02", "S|N||L",
                    "rigatesto03", f[12], "rigaparam03", "S|N|2DAA39|L", "rigatesto04", dist, "rigaparam04", "S|N|666666|R"));
        }
        return map ? all("AD_ArrayOf_pdvlist", items) : list("AD_ArrayOf_pdvlist", items, nbloc, BLOCK, "");
    }

    static double km(String[] f, double lat, double lon) {
        double dLat = Math.toRadians(Double.parseDouble(f[8]) - lat), dLon = Math.toRadians(Double.parseDouble(f[9]) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(f[8]))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Cart lines and total (cents) from v01 codes, v02 quantities, v03 selected variant codes, plus the v04 shipping cost. */
    private Object[] cart(Map<String, String> q) {
        String[] codes = q.getOrDefault("v01", "").split("\\|", -1), qty = q.getOrDefault("v02", "").split("\\|", -1), var = q.getOrDefault("v03", "").split("\\|", -1);
        List<String> lines = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < codes.length; i++) {
            String[] p = row(PRODUCTS, 2, codes[i]);
            if (p == null) continue;
            int n, price = Integer.parseInt(p[5]);
            try { n = Integer.parseInt(qty[i].trim()); } catch (Exception e) { n = 1; }
            List<String> names = new ArrayList<>();
            for (String sel : i < var.length ? var[i].split("##") : new String[0])
                for (String o : p[6].split("\\|\\|"))
                    if (!sel.isEmpty() && o.split("##", -1).length > 6 && o.split("##", -1)[4].equals(sel)) {
                        names.add(o.split("##", -1)[5]);
                        price += Integer.parseInt(o.split("##", -1)[6]);
                    }
            total += n * price;
            lines.add(n + " x " + p[3] + (names.isEmpty() ? "" : " (" + String.join(", ", names) + ")") + " - " + money(n * price));
        }
        String[] ship = row(SHIPPING, 0, v4(q));
        if (ship != null) total += Integer.parseInt(ship[3]);
        return new Object[]{lines, total, ship};
    }

    @SuppressWarnings("unchecked")
    private String orderForm(User u, Map<String, String> q) {
        Object[] c = cart(q);
        List<String> lines = (List<String>) c[0];
        String[] ship = (String[]) c[2], slot = row(ORDER_SLOTS, 3, q.getOrDefault("v05", "")), pay = row(PAYMENTS, 0, q.getOrDefault("v06", ""));
        if (lines.isEmpty()) return err("Il carrello è vuoto");
        List<String> rows = new ArrayList<>();
        for (String l : lines) rows.add("1;Il tuo ordine;ORD#RIGA" + rows.size() + ";" + l + ";;PARAGRAPH;;;N;;;;");
        rows.add("1;Il tuo ordine;ORD#TOTALE;Totale " + money((Integer) c[1]) + (ship == null ? "" : " (" + ship[1] + ")") + ";;PARAGRAPH;;;N;;;;");
        if (slot != null) rows.add("1;Il tuo ordine;ORD#ORARIO;" + slot[2] + " - " + slot[4] + ";;PARAGRAPH;;;N;;;;");
        if (pay != null) rows.add("1;Il tuo ordine;ORD#PAGAMENTO;Pagamento: " + pay[1] + ";;PARAGRAPH;;;N;;;;");
        rows.add("2;I tuoi dati;ORD#NOME;Nome *;" + u.name() + ";INPUT;TEXT;;S;2;60;Nome e cognome;Nome");
        rows.add("2;I tuoi dati;ORD#TELEFONO;Telefono;" + u.profile.getOrDefault("ANCLIENTE#CELL", "") + ";INPUT;TEL;;N;;15;+39...;Telefono");
        boolean dom = ship != null && ship[0].equals("DOM");
        rows.add("2;I tuoi dati;ORD#INDIRIZZO;Indirizzo di consegna" + (dom ? " *" : "") + ";" + (dom ? u.profile.getOrDefault("ANCLIENTE#INDIRIZZO", "") : "")
                + ";INPUT;TEXT;;" + (dom ? "S" : "N") + ";;80;Via, numero, città;Indirizzo");
        rows.add("2;I tuoi dati;ORD#NOTE;Note;;INPUT;TEXTAREA;;N;;200;Citofono, piano...;Note");
        return ok(all("AD_ArrayOf_orderformlist", formItems(rows.toArray(new String[0]), null)));
    }

    @SuppressWarnings("unchecked")
    private String orderRequest(User u, Map<String, String> q, String base) {
        Object[] c = cart(q);
        List<String> lines = (List<String>) c[0];
        int total = (Integer) c[1];
        Map<String, String> f = joined(q.get("v07"), q.get("v08"));
        String[] ship = (String[]) c[2], pay = row(PAYMENTS, 0, q.getOrDefault("v06", ""));
        if (lines.isEmpty()) return err("Il carrello è vuoto");
        if (ship == null) return err("Scegli come ricevere l'ordine");
        if (pay == null) return err("Scegli il metodo di pagamento");
        if (ship[0].equals("DOM") && f.getOrDefault("ORD#INDIRIZZO", "").isBlank()) return err("Indica l'indirizzo di consegna");
        String[] slot = row(ORDER_SLOTS, 3, q.getOrDefault("v05", ""));
        Order o = new Order(++orderSeq, u.login, String.join("\n", lines), ship[0], slot == null ? "" : slot[3], pay[0], total, f);
        orders.add(o);
        String when = slot == null ? "" : slot[2] + " - " + slot[4] + ". ";
        if (pay[3].equals("S")) {
            o.status = "In attesa di pagamento";
            return ok(cardBlock(u) + tags("messaggio01", "Ordine n. " + o.number, "messaggio02", when + "Totale " + money(total),
                    "messaggio03", "", "url", base + "/pay?order=" + o.number));
        }
        o.status = "Confermato";
        int pts = total / 100;
        if (pts > 0) addMovement(u.card(), now(), "R", pts, "Ordine n. " + o.number, "");
        return ok(cardBlock(u) + tags("messaggio01", "Ordine n. " + o.number + " ricevuto", "messaggio02", when + "Totale " + money(total)
                + ", " + pay[1].toLowerCase() + ". Hai guadagnato " + pts + " punti.", "messaggio03", "", "url", ""));
    }

    /** Billing stand-in page: its script answers through the app's JSBridge, never as paid. */
    private String payPage(Map<String, String> q) {
        String order = q.getOrDefault("order", "").replaceAll("[^0-9]", "");
        String common = "\"balanceP\":\"\",\"lastDateP\":\"\",\"balanceR\":\"\",\"lastDateR\":\"\",";
        return "<!DOCTYPE html>\n<!-- Stand-in for the payment page of the loyalty host: no payment is ever made. -->\n"
                + "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>Pagamento di prova</title></head><body>\n"
                + "<h3>Pagamento ordine n. " + order + "</h3><p>Pagina di prova: nessun pagamento viene eseguito.</p>\n"
                + "<button id=\"cancel\" onclick=\"answer(CANCEL)\">Annulla</button> <button id=\"pay\" onclick=\"answer(ERROR)\">Paga</button>\n<script>\n"
                + "var CANCEL={\"action\":\"CANCEL\"," + common + "\"message01\":\"Pagamento annullato\",\"message02\":\"\",\"message03\":\"\"};\n"
                + "var ERROR={\"action\":\"ERROR\"," + common + "\"message01\":\"Ordine n. " + order + " non pagato\","
                + "\"message02\":\"Il pagamento non è disponibile in questo ambiente di prova.\",\"message03\":\"\"};\n"
                + "function answer(r){ if (window.JSBridge) { window.JSBridge.showMessageInNative(JSON.stringify(r)); } }\n"
                + "</script></body></html>\n";
    }
}
