import org.junit.Test;

public class StartTest {
	@Test
	public void starts() throws Exception {
		App.start();
		Thread.sleep(15000);
		System.out.println("intArray[50]=" + C.intArray[50] + " strArray[8]=" + C.strArray[8] + " string=" + (C.string == null ? null : C.string.length));
	}
}
