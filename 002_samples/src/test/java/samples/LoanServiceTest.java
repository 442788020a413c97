/*
 * Starts an Axis HTTP server once for the class on a port the system picks, deploys the Loan
 * service into it, then calls its operations as a SOAP client. Every test builds its Call through
 * call(), which sets the endpoint, the user and password, the LoanInfo bean mapping and the
 * operation name. The tests check payments, the returned beans, an inout bean, per-user rates and
 * the refusal of a wrong password.
 */
package samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.AdminClient;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls the Loan service over HTTP in Axis's own server on a loopback port, deployed from the
 * shipped deploy.wsdd and checking the shipped users.lst (the tests run in target/classes).
 */
public class LoanServiceTest {
    /**
     * Names the LoanInfo type in the service's namespace; used both for the bean mapping and to
     * declare the inout parameter.
     */
    private static final QName LOAN_INFO = new QName("urn:Loan", "LoanInfo");
    /**
     * Set once when the socket binds and shared by all tests.
     */
    private static int port;

    @BeforeClass
    public static void startServerAndDeploy() throws Exception {
        SimpleAxisServer server = new SimpleAxisServer();
        // Port 0 lets the system pick a free port; binding to loopback keeps the server off other
        // interfaces, and 50 is the backlog.
        server.setServerSocket(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        port = server.getServerSocket().getLocalPort();
        // true runs the server in a daemon thread, so it does not keep the JVM alive after the
        // tests.
        server.start(true);
        // The descriptor is found relative to the working directory; deployment finishes before
        // any test calls the service.
        new AdminClient().process(new String[] {"-p", String.valueOf(port), "deploy.wsdd"});
    }

    private static Call call(String user, String password, String operation) throws Exception {
        // A fresh Service and Call per request, so settings such as an added parameter never carry
        // into another test.
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(new URL("http://127.0.0.1:" + port + "/axis/services/Loan"));
        call.setUsername(user);
        call.setPassword(password);
        // Without this mapping a LoanInfo in a reply could not be turned back into this class.
        call.registerTypeMapping(LoanInfo.class, LOAN_INFO, BeanSerializerFactory.class, BeanDeserializerFactory.class);
        call.setOperationName(new QName("urn:Loan", operation));
        return call;
    }

    @Test
    public void calculateAnswersTheMonthlyPayment() throws Exception {
        // No parameters are declared, so the boxed types of the arguments (Double, Integer, Float)
        // decide how they are sent. 88.85 is 1000·0.01/(1−1.01^−12), the monthly payment at 1% a
        // month over 12 months.
        Object payment = call("AxisUser", "pass1", "calculate").invoke(new Object[] {1000.0, 12, 0.01f});
        assertEquals(88.85, (Double) payment, 0.005);
        // At rate 0 the payment is exactly principal over months: 1200/12 = 100.
        assertEquals(100.0, (Double) call("AxisUser", "pass1", "calculate").invoke(new Object[] {1200.0, 12, 0f}), 1e-9);
    }

    @Test
    public void calculateAnswersZeroForARateOutsideZeroToOne() throws Exception {
        assertEquals(0.0, (Double) call("AxisUser", "pass1", "calculate").invoke(new Object[] {1000.0, 12, 1.5f}), 0.0);
        assertEquals(0.0, (Double) call("AxisUser", "pass1", "calculate").invoke(new Object[] {1000.0, 12, -0.1f}), 0.0);
    }

    @Test
    public void calculateReturnComplexAnswersALoanInfoWithThePayment() throws Exception {
        LoanInfo info = (LoanInfo) call("AxisUser", "pass1", "calculateReturnComplex").invoke(new Object[] {1000.0, 12, 0.01f});
        assertEquals(88.85, info.getPayment(), 0.005);
        assertEquals(12, info.getMonths());
        assertEquals(1000.0, info.getPrincipal(), 0.0);
        LoanInfo free = (LoanInfo) call("AxisUser", "pass1", "calculateReturnComplex").invoke(new Object[] {1200.0, 12, 0f});
        assertEquals(100.0, free.getPayment(), 1e-9);
    }

    @Test
    public void calculateReturnComplexZeroesThePrincipalForABadRate() throws Exception {
        // A rate of 2 zeroes both payment and principal, yet the rate comes back as sent.
        LoanInfo info = (LoanInfo) call("AxisUser", "pass1", "calculateReturnComplex").invoke(new Object[] {1000.0, 12, 2f});
        assertEquals(0.0, info.getPayment(), 0.0);
        assertEquals(0.0, info.getPrincipal(), 0.0);
        assertEquals(2f, info.getRate(), 0f);
    }

    @Test
    public void calculateInoutComplexAnswersTheHolderWithThePaymentRecalculated() throws Exception {
        Call call = call("AxisUser", "pass1", "calculateInoutComplex");
        // Declaring the parameter INOUT with a void return makes the changed LoanInfo come back
        // among the output values instead of as the result.
        call.addParameter("lHolder", LOAN_INFO, ParameterMode.INOUT);
        call.setReturnType(XMLType.AXIS_VOID);
        call.invoke(new Object[] {new LoanInfo(1000.0, 12, 0.01f, 0.0)});
        LoanInfo info = (LoanInfo) call.getOutputValues().get(0);
        assertEquals(88.85, info.getPayment(), 0.005);
        assertEquals(12, info.getMonths());
    }

    @Test
    public void authCalculateGivesAxisUserFivePercentForTheWholeTerm() throws Exception {
        LoanInfo info = (LoanInfo) call("AxisUser", "pass1", "authCalculate").invoke(new Object[] {1000.0, 24});
        assertEquals(0.05f, info.getRate(), 0f);
        assertEquals(24, info.getMonths());
        assertEquals("Interest rate for AxisUser is 5% ", info.getMessage());
        // The expected payment comes from running Loan in this JVM at 5% over all 24 months, so a
        // match shows the service used that rate and term.
        assertEquals(new Loan().calculate(1000.0, 24, 0.05f), info.getPayment(), 1e-9);
    }

    @Test
    public void authCalculateGivesOthersEightPercentForAtMostTwelveMonths() throws Exception {
        // Other users get 8% and a term capped at 12 months: 24 becomes 12, while 6 stays 6.
        LoanInfo info = (LoanInfo) call("GuestUser", "pass2", "authCalculate").invoke(new Object[] {1000.0, 24});
        assertEquals(0.08f, info.getRate(), 0f);
        assertEquals(12, info.getMonths());
        assertTrue(info.getMessage().startsWith("Anyone other than AxisUser"));
        LoanInfo shortLoan = (LoanInfo) call("GuestUser", "pass2", "authCalculate").invoke(new Object[] {1000.0, 6});
        assertEquals(6, shortLoan.getMonths());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        try {
            call("AxisUser", "wrong", "authCalculate").invoke(new Object[] {1000.0, 24});
            // fail() throws an AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail("a wrong password was let through");
        } catch (AxisFault e) {
            assertTrue(e.getFaultString(), e.getFaultString().contains("not authenticated"));
        }
    }
}
