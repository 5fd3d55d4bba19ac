package com.cisco.e911.auditserver;

import com.cisco.e911.auditserver.handler.AuditLogAgentDBManager;
import com.cisco.e911.common.audit.AuditLogAgentMessageBean;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.util.E911AuditTracer;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The audit log agent (service CERAuditLogAgent): receives the audit records AuditLogAgentClient sends to port
 * 8155 of this host, one serialized AuditLogAgentMessageBean a connection, and writes each as one line to the
 * audit log files in /var/log/active/audit/AuditApp/, AuditApp0.log the newest. The number of files and the size
 * of each (MB) are this server's audit log settings as they were when the agent started.
 */
public class AuditLogAgent
{
	public static final String AUDIT_FOLDER = "/var/log/active/audit/AuditApp/";

	public static void main(String[] args) throws Exception
	{
		ServerSocket server = new ServerSocket(8155, 50, InetAddress.getLocalHost());
		E911ServerManager.instance().init();
		new AuditLogAgentDBManager().setAuditFileDetails();
		E911AuditTracer settings = E911AuditTracer.getInstance();
		FileHandler files = new FileHandler(AUDIT_FOLDER + "AuditApp%g.log", settings.getFileSize() * 1024 * 1024,
				settings.getMax_files(), true);
		files.setFormatter(new Formatter()
		{
			public String format(LogRecord record)
			{
				return record.getMessage() + System.lineSeparator();
			}
		});
		while (true)
		{
			try (Socket client = server.accept(); ObjectInputStream in = new ObjectInputStream(client.getInputStream())
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					if (!isAllowedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not allowed in audit message");
					return super.resolveClass(desc);
				}
			})
			{
				AuditLogAgentMessageBean m = (AuditLogAgentMessageBean) in.readObject();
				files.publish(new LogRecord(Level.INFO, String.format("%tF %<tT UserID:%s ClientAddress:%s Severity:%d"
						+ " EventType:%s ResourceAccessed:%s EventStatus:%s CompulsoryEvent:%s AppID:%s AuditDetails:%s",
						new Date(), m.getsUserId(), m.getsWorkStationAddress(), m.getiSeverity(), m.getsEventType(),
						m.getsResourceAccessed(), m.getsEventStatus(), m.getsCompulsoryEvent(), m.getsAppId(),
						m.getsAuditDetails())));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private static boolean isAllowedClass(String name)
	{
		if (name.equals(AuditLogAgentMessageBean.class.getName()))
			return true;
		return name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0;
	}
}
