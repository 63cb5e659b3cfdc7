package me.viper.teamplugin.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class Utils {

    /** Fester ISO-Zeitstempel (sekundengenau): sortiert nach Zeit, enthält kein '|'. */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter PRETTY = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    /** Wandelt &-Farbcodes in §-Farbcodes um. */
    public static String color(String text) {
        return text.replaceAll("&([0-9a-fA-Fk-oK-OrRxX])", "§$1");
    }

    /** Ersetzt Platzhalter paarweise: replace(text, "%player%", name, "%rank%", rank). */
    public static String replace(String text, String... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) text = text.replace(pairs[i], pairs[i + 1]);
        return text;
    }

    /** Aktuelle lokale Zeit, z. B. 2026-12-10T15:57:03. */
    public static String formatIsoNow() {
        return LocalDateTime.now().format(ISO);
    }

    /** ISO-Zeit lesbar (10.12.2026 15:57); nicht lesbare Werte bleiben unverändert. */
    public static String prettifyIso(String iso) {
        try {
            return LocalDateTime.parse(iso).format(PRETTY);
        } catch (DateTimeParseException e) {
            return iso;
        }
    }
}
