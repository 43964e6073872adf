/*
 * Runs one sample of four library parts in turn. It evaluates a script in a new scope and feeds
 * four prices to a three-price moving average. It then prints the standard normal density at zero
 * and writes a log line.
 */
import com.bridato.library.javascript.JavaScript;
import com.bridato.library.javascript.Scope;
import com.bridato.library.logging.Logging;
import com.bridato.library.maths.distribution.NormalDistribution;
import com.bridato.library.maths.prices.SimpleMovingAveragePrice;

// A caller's program: a script, a moving average, a normal density and a log line.
public class Example {

	public static void main(String[] arguments) throws Exception {
		Scope scope = JavaScript.getInstance().getRoot().makeScope();
		System.out.println("6 * 7 in JavaScript: " + scope.evaluate("6 * 7"));

		SimpleMovingAveragePrice average = new SimpleMovingAveragePrice(3);
		for (double price : new double[] { 10.0, 11.0, 12.0, 13.0 }) {
			// Each price goes in with a quantity of 1.0; from the fourth price on, only the latest
			// three count, so 13.0 gives (11 + 12 + 13) / 3 = 12.
			average.include(1.0, price);
			System.out.println("price " + price + ", moving average of 3: " + average.getPrice());
		}

		System.out.println("normal density at 0: " + new NormalDistribution(0.0, 1.0).probability(0.0));

		Logging.getInstance().getLogger().info("the example has run");
	}
}
