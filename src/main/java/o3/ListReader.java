/*
 * Streams the String rows of a JList's DefaultListModel as characters, adding a newline to each
 * row and selecting the row being read. lineIndex and charIndex keep the position across read
 * calls.
 */
package o3;

import java.io.Reader;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ListReader extends Reader {
  JList list;
  int lineIndex;
  int charIndex;

  public ListReader(JList l)
  {
    list = l;
    charIndex = 0;
    lineIndex = 0;
  }

  public void close() {}

  /**
   * Copies up to len chars across row boundaries and returns the count, or -1 once all rows are
   * consumed. For example, rows "ab" and "c" with len 10 give "ab\nc\n" and return 5.
   */
  public int read(char cbuf[], int off, int len) {
    if (lineIndex >= ((DefaultListModel) list.getModel()).getSize()) {
      return -1;
    }
    String line = (String) ((DefaultListModel) list.getModel()).getElementAt(lineIndex) + '\n';
    list.setSelectedIndex(lineIndex);

    // skip a leading byte order mark
    if ((lineIndex == 0) && (line.length() > 0)) {
      if (line.charAt(0) == '\uFEFF') {
        line = line.substring(1);
      }
    }

    int i = 0;
    while (i < len) {
      if (charIndex < line.length()) {
        cbuf[off + i] = line.charAt(charIndex++);
        i++;
      } else {
        if (charIndex == 0) {
          cbuf[off + i] = '\n';
          i++;
        }
        charIndex = 0;
        lineIndex += 1;
        if (lineIndex >= ((DefaultListModel) list.getModel()).getSize()) {
          break;
        }
        line = (String) ((DefaultListModel) list.getModel()).getElementAt(lineIndex) + '\n';
        list.setSelectedIndex(lineIndex);
      }
    }

    if (i > 0) {
      return i;
    }

    return -1;
  }
}
