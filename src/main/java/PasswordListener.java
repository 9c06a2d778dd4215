/*
 * Checks a typed password and, when it is valid, decodes it into a string that it hands to the
 * quest as pending load data. The last three characters are a checksum of the rest. The body is
 * translated symbol by symbol into digits and split on 'T', and each number becomes one character.
 * The message label then reports success or failure.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordListener implements ActionListener {

    private CQuest quest;

    PasswordListener(CQuest quest) {
        this.quest = quest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean loadSuccess = true;
        String password = quest.passwordArea.getText();
        // Anything shorter than the three check characters is refused at once. Exactly three
        // characters leave an empty body, whose checksum of 0 requires "0Aa", and that body later
        // fails parsing.
        if (password.length() < 3) {
            loadSuccess = false;
        } else {
            // チェックサムを計算。
            int check = 0;
            for (int i = 0; i < password.length() - 3; i++) {
                // Hashes the body with multiplier 31. Int overflow wraps silently, and only bits
                // 0–3, 8–11 and 16–19 are checked. Example: body "5" gives 53 = 0x35, so the check
                // characters must be "5Aa".
                check = check * 31 + (int) password.charAt(i);
            }

            // チェックデータを解析。データが結果と違う時、走行時情報の読み込みを中断。
            if (password.charAt(password.length() - 3) != (check & 0x0f) + '0') {
                loadSuccess = false;
            } else if (password.charAt(password.length() - 2) != ((check & 0x0fff) >> 8) + 'A') {
                loadSuccess = false;
            } else if (password.charAt(password.length() - 1) != ((check & 0x0fffff) >> 16) + 'a') {
                loadSuccess = false;
            }
        }

        if (loadSuccess) {
            // 記号を数字に戻す。
            password = password.substring(0, password.length() - 3);
            // 'A' and the nine symbols map to digits. All other characters, including real digits
            // and 'T', pass through unchanged.
            String passwordConverted = "";
            for (int i = 0; i < password.length(); i++) {
                switch (password.charAt(i)) {
                case 'k':
                    passwordConverted += '1';
                    break;
                case 'U':
                    passwordConverted += '2';
                    break;
                case '*':
                    passwordConverted += '3';
                    break;
                case 'v':
                    passwordConverted += '4';
                    break;
                case 'R':
                    passwordConverted += '5';
                    break;
                case '@':
                    passwordConverted += '6';
                    break;
                case 'd':
                    passwordConverted += '7';
                    break;
                case '+':
                    passwordConverted += '8';
                    break;
                case 'f':
                    passwordConverted += '9';
                    break;
                case 'A':
                    passwordConverted += '0';
                    break;
                default:
                    passwordConverted += password.charAt(i);
                    break;
                }
            }

            // Each 'T'-separated piece is read as a decimal character code, so every piece must be
            // a non-empty decimal number; any other piece refuses the password.
            String[] split = passwordConverted.split("T");
            String passwordParts = "";
            try {
                // String.split drops trailing empty pieces, so a trailing 'T' is accepted. A
                // leading or doubled 'T' produces an empty piece, and the password is refused.
                for (int i = 0; i < split.length; i++) {
                    // The int is cast to char, which keeps only its low 16 bits.
                    passwordParts += (char) Integer.parseInt(split[i]);
                }

                // The quest is updated only when every piece parses. A failure partway through
                // leaves its pending data and flag untouched.
                quest.pendingLoadData = passwordParts;
                quest.loadRequested = true;
            } catch (NumberFormatException ex) {
                loadSuccess = false;
            }
        }

        // loadSuccess covers both the checksum and the parse, so either failure shows the same
        // message.
        if (loadSuccess) {
            quest.messageLabel.setText("復活の呪文を読み込みました");
        } else {
            quest.messageLabel.setText("呪文が違います");
        }
    }
}
