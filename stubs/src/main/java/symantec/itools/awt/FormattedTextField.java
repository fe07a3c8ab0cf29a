package symantec.itools.awt;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Stand-in for Symantec's itools FormattedTextField: a TextField that keeps to a mask. In the
 * mask, 9 stands for a digit and the character after / for itself. A typed character takes the
 * place of the one at the caret, literals are skipped, and what does not fit is refused.
 */
public class FormattedTextField extends TextField
{
    private String pattern = "";    // one character a position: 9 a digit, anything else itself
    private String literals = "";   // 'l' where pattern holds a literal

    public FormattedTextField(int columns)
    {
        super(columns);
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent event)
            {
                char c = event.getKeyChar();
                if (pattern.length() == 0 || Character.isISOControl(c))
                    return;
                event.consume();
                int pos = getCaretPosition();
                while (pos < pattern.length() && literals.charAt(pos) == 'l')
                    pos++;
                if (pos >= pattern.length() || !Character.isDigit(c))
                    return;
                StringBuffer text = new StringBuffer(getText());
                while (text.length() < pattern.length())
                    text.append(literals.charAt(text.length()) == 'l' ? pattern.charAt(text.length()) : '0');
                text.setCharAt(pos, c);
                setText(text.toString());
                setCaretPosition(pos + 1);
            }
        });
    }

    public void setMask(String mask)
    {
        StringBuffer p = new StringBuffer();
        StringBuffer l = new StringBuffer();
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == '/' && i + 1 < mask.length()) {
                p.append(mask.charAt(++i));
                l.append('l');
            } else {
                p.append(c);
                l.append(c == '9' ? 'd' : 'l');
            }
        }
        pattern = p.toString();
        literals = l.toString();
    }
}
