package com.dorlavan.ixp;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.FastTrackInvocation;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.core.util.SIInvocation;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.core.util.StringInternor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The server web application in Jetty, started once per test run in a JVM of its own, on a copy
 * of the shipped server home (target/ixp/server, beside a link to stubs/ as in the repository),
 * against the stand-in database that .ci/run loads. The tests are its clients.
 */
public final class TestServer {

	/**
	 * Read from the ixp.test.port system property, 8080 when unset. The same value is passed on to
	 * the server's JVM in start().
	 */
	public static final int PORT = Integer.getInteger("ixp.test.port", 8080);
	public static final String BASE = "http://localhost:" + PORT;
	public static final String CLIENT = BASE + "/ixp/servlet/client";
	/**
	 * ixp.home must be set. start() deletes this directory and rebuilds it from ./server.
	 */
	public static final String HOME = System.getProperty("ixp.home");

	private static Process server;
	private static User admin;

	private TestServer() {
	}

	/** The server's own JVM: Jetty with the web application at /ixp. */
	public static void main(String[] args) throws Exception {
		Server jetty = new Server(PORT);
		WebAppContext context = new WebAppContext();
		context.setContextPath("/ixp");
		// These paths are relative to the working directory, which the server's JVM inherits from
		// the test JVM.
		context.setResourceBase("src/main/webapp");
		context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		// The web application loads its classes from the test classpath that is passed with -cp.
		context.setParentLoaderPriority(true);
		jetty.setHandler(context);
		jetty.start();
		jetty.join();
	}

	/**
	 * Synchronized, with the null check, so the server is started once per test JVM.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Path home = Paths.get(HOME);
		Path source = Paths.get("server");
		if (Files.exists(home)) {
			try (Stream<Path> files = Files.walk(home)) {
				// Reverse order deletes files before the directories that hold them, since a
				// directory must be empty before File.delete can remove it.
				files.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk gives each directory before its contents, so every target directory
			// exists before the files are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = home.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// the clients of this run find the server on this run's port
		Files.write(home.resolve("etc/ixp.conf"), ("\nIXP_SERVER_URL=" + BASE + "\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
		// The link is created only when missing, so a link left by an earlier run is reused.
		Path stubs = home.getParent().resolve("stubs");
		if (!Files.exists(stubs)) {
			Files.createSymbolicLink(stubs, new File("stubs").getAbsoluteFile().toPath());
		}
		// The server's JVM gets the same classpath, home and port. Its combined output goes to
		// log/jetty.out, so the copied home must contain log/.
		server = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "-Dixp.home=" + HOME,
				"-Dixp.test.port=" + PORT,
				"-DCLASSPATH=" + System.getProperty("java.class.path"), TestServer.class.getName())
			.redirectErrorStream(true).redirectOutput(new File(home.toFile(), "log/jetty.out")).start();
		// A local copy the lambda can capture.
		Process started = server;
		// When the test JVM exits, the server is stopped and awaited so it does not outlive the
		// run.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			started.destroy();
			try {
				started.waitFor();
			} catch (InterruptedException e) {
				// exiting anyway
			}
		}));
		// the daemon loads the site in the background
		for (int i = 0; ; i++) {
			try {
				if (site().getJobTree().length > 0) {
					return;
				}
			} catch (Exception e) {
				// Failures before the 92nd try count as "still starting". At one second apart,
				// that gives the server about a minute and a half.
				if (i > 90) {
					throw e;
				}
			}
			Thread.sleep(1000);
		}
	}

	public static Object call(Class<?> clazz, String method, Object... args) throws Exception {
		return new StaticInvocation(CLIENT, clazz, method, args).post();
	}

	public static User login(String name, String password) throws Exception {
		start();
		// start() comes first, so every test that logs in brings the server up. The password is
		// sent as Memory.format gives it.
		return (User) call(User.class, "getUser", name, Memory.format(password));
	}

	/**
	 * The admin user is logged in once and kept for the rest of the JVM.
	 */
	public static synchronized User admin() throws Exception {
		if (admin == null) {
			admin = login("ixpAdmin", "ixpAdmin");
		}
		return admin;
	}

	/** The site as the monitoring clients get it: string table first, then the filtered site. */
	public static Site site() throws Exception {
		User user = admin();
		StringInternor.setCachedStringInternor(SIInvocation.getSI(CLIENT, user.getName()));
		Filter filter = Filter.NO_FILTER;
		// NO_FILTER, alone in its group, asks for the whole site.
		Site site = (Site) new FastTrackInvocation(CLIENT, user, filter, new FilterGroup(null, new Filter[] { filter }), false).post();
		StringInternor.setCachedStringInternorForClient(site.getStringInternor());
		return site;
	}

	/** The first column of the first row that a query with one parameter gives on the stand-in's database (aedb), or null. */
	public static String standin(String sql, String arg) throws Exception {
		// The database, user and password are fixed. The statement must have exactly one ?
		// parameter, and only the first column of the first row is read.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/aedb", "ixp", "ixp");
				PreparedStatement s = c.prepareStatement(sql)) {
			s.setString(1, arg);
			try (ResultSet rs = s.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
