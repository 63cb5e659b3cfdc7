package me.viper.teamplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessagingTest extends PluginTest {

    /** Opens the Moderator page for the sender and clicks the only head (slot 4). */
    String clickModeratorHead(String sender) {
        return run(sender + " /team", "click " + sender + " 31", "click " + sender + " 4");
    }

    @Test
    void headMessageLiveOfflineAndCancel() {
        run("join Alice op", "/team add Bob Moderator", "/team add Carol Supporter", "join Bob");
        has(clickModeratorHead("Alice"), "[Alice] closes inventory", "Schreibe deine Nachricht an Bob", "Schreibe abbrechen");
        String live = run("Alice Hallo Bob");
        has(live, "[Bob] [Team] Alice » Hallo Bob", "[Alice] [Team] Nachricht an Bob zugestellt.");
        lacks(live, "<Alice>");

        run("Alice /team", "click Alice 40", "click Alice 4");
        has(run("Alice Hallo Carol"), "[Alice] [Team] Carol ist offline: Die Nachricht liegt im Postfach.");
        has(run("join Carol"), "[Carol] [Team] Du hast 1 ungelesene Nachricht(en).", "/team postfach");

        clickModeratorHead("Alice");
        String cancelled = run("Alice abbrechen", "Alice danach öffentlich");
        has(cancelled, "[Alice] [Team] Nachricht abgebrochen.", "<Alice> danach öffentlich");
        lacks(cancelled, "[Bob]");
        assertEquals(1, yml("mailbox.yml").getStringList("Mailbox.Bob").size());
    }

    @Test
    void quitCancelsPendingInput() {
        run("join Alice op", "/team add Bob Moderator", "join Bob");
        clickModeratorHead("Alice");
        has(run("quit Alice", "join Alice op", "Alice nur Chat"), "<Alice> nur Chat");
    }

    @Test
    void mailboxReadReplyDeleteAndHistory() {
        run("join Alice op", "join Carol", "/team add Bob Moderator");
        clickModeratorHead("Alice");
        run("Alice Hi von Alice");
        clickModeratorHead("Carol");
        run("Carol Hi von Carol");
        has(run("join Bob"), "[Bob] [Team] Du hast 2 ungelesene Nachricht(en).");
        has(run("Bob /team postfach"), "opens \"» Postfach\" (54)",
                "  0 WRITABLE_BOOK ✉ Carol (neu)", "  1 WRITABLE_BOOK ✉ Alice (neu)", "Hi von Alice / ► Klicke zum Lesen");

        has(run("click Bob 1"), "opens \"» Nachricht\" (27)", "  13 BOOK ✉ Alice | Gesendet: ", "/ Hi von Alice",
                "  11 FEATHER Antworten", "  15 BARRIER Löschen", "  22 ARROW « Zurück");
        has(run("quit Bob", "join Bob"), "Du hast 1 ungelesene Nachricht(en).");

        String list = run("Bob /team mailbox", "click Bob 40", "click Bob 30");
        has(list, "  1 BOOK ✉ Alice |", "click 40: cancelled", "click 30: cancelled");
        lacks(list, "» Nachricht");

        run("click Bob 1");
        has(run("click Bob 11"), "[Bob] closes inventory", "Schreibe deine Antwort an Alice");
        has(run("Bob Danke!"), "[Alice] [Team] Bob » Danke!", "[Bob] [Team] Nachricht an Alice zugestellt.");

        run("Bob /team mailbox", "click Bob 0");
        String afterDelete = run("click Bob 15");
        has(afterDelete, "opens \"» Postfach\"", "  0 BOOK ✉ Alice", "  49 CLOCK Verlauf | ",
                " » Danke! / ", " Carol: Hi von Carol / ", " Alice: Hi von Alice");
        lacks(afterDelete, "✉ Carol");
        assertEquals(1, yml("mailbox.yml").getStringList("Mailbox.Bob").size());
    }

    @Test
    void emptyMailbox() {
        has(run("join Bob", "Bob /team mailbox", "click Bob 22"), "  22 BARRIER Keine Nachrichten.",
                "  49 CLOCK Verlauf | Noch keine Nachrichten.", "click 22: cancelled");
        has(run("/team mailbox"), "[console] [Team] Dieser Befehl ist nur für Spieler.");
    }
}
