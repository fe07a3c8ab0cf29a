package symantec.itools.awt;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Stand-in for Symantec's itools FormattedTextField: a TextField that keeps to a mask. In the
 * mask, 9 stands for a digit and the character after / for itself. A typed character takes the
 * place of the one at the caret, literals are skipped, and what does not fit is refused; deleting
 * puts a 0 in a digit's place, so the field keeps its length and literals.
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
                if (pattern.length() == 0 || (Character.isISOControl(c) && c != '\b' && c != 127))
                    return;
                event.consume();
                int pos = getCaretPosition();
                while (pos < pattern.length() && literals.charAt(pos) == 'l')
                    pos++;
                if (pos >= pattern.length() || !Character.isDigit(c))
                    return;
                put(pos, c);
                setCaretPosition(pos + 1);
            }

            /* BackSpace and Delete put a 0 in place of the digit before or at the caret */
            public void keyPressed(KeyEvent event)
            {
                int key = event.getKeyCode();
                if (pattern.length() == 0 || (key != KeyEvent.VK_BACK_SPACE && key != KeyEvent.VK_DELETE))
                    return;
                event.consume();
                int pos = getCaretPosition();
                int step = key == KeyEvent.VK_BACK_SPACE ? -1 : 1;
                if (step < 0)
                    pos--;
                while (pos >= 0 && pos < pattern.length() && literals.charAt(pos) == 'l')
                    pos += step;
                if (pos < 0 || pos >= pattern.length())
                    return;
                put(pos, '0');
                setCaretPosition(step < 0 ? pos : pos + 1);
            }
        });
    }

    /** Puts c at pos of the text, filled up to the mask's length first. */
    private void put(int pos, char c)
    {
        StringBuffer text = new StringBuffer(getText());
        while (text.length() < pattern.length())
            text.append(literals.charAt(text.length()) == 'l' ? pattern.charAt(text.length()) : '0');
        text.setCharAt(pos, c);
        setText(text.toString());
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
