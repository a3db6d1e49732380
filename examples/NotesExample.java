// Example of a page's part: one member sends another two notes, then the recipient's note list and a
// member's header bar are printed. Run it as the README says.
import com.lanlaren.bbscs.bbs.GuestBook;
import com.lanlaren.bbscs.bbs.HeaderAdv;
import com.lanlaren.bbscs.db.Install;
import com.lanlaren.bbscs.txthtml.DoText;
import com.lanlaren.bbscs.user.User;

public class NotesExample {
	public static void main(String[] args) {
		DoText text = new DoText();

		// A second run finds the tables there: each step returns false, and the example goes on.
		Install install = new Install();
		install.creat_bbsconf();
		install.careat_adminuser();
		install.creat_board();
		install.creat_boards();
		install.creat_dy();
		install.creat_elite();
		install.creat_forum();
		install.creat_friend();
		install.creat_grzc();
		install.creat_guestbook();
		install.creat_guestuser();
		install.creat_mydata();
		install.creat_photo();
		install.creat_shuqian();
		install.creat_sign();
		install.creat_unpost();
		install.creat_user();
		install.creat_userdata();
		install.adddata();

		// Form text arrives as the container read it: GB bytes as ISO-8859-1.
		String sender = text.gb2iso("张三");
		String recipient = text.gb2iso("李四");
		User user = new User();
		if (!user.isUser(sender)) {
			user.addUser(sender, sender, "zhangsan@mail.example", "secret", "q", "a");
		}
		if (!user.isUser(recipient)) {
			user.addUser(recipient, recipient, "lisi@mail.example", "secret", "q", "a");
		}
		String senderID = user.getUserID(sender);
		String recipientID = user.getUserID(recipient);
		user.close();

		GuestBook guestBook = new GuestBook();
		guestBook.addNote(senderID, sender, recipientID, recipient, "0", text.gb2iso("你好，周末见。"));
		guestBook.addNote(senderID, sender, recipientID, recipient, "1", "http://www.bbs-site.example/");
		System.out.println("== Notes of the recipient ==");
		System.out.println(guestBook.getGuestBookList(recipientID, "1", "guestbook.jsp?", 10));
		guestBook.close();

		System.out.println("== Header bar of a member ==");
		System.out.println(new HeaderAdv().getHeaderAdv(false));
	}
}
