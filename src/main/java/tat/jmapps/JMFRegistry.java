package tat.jmapps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import com.sun.media.util.JMFI18N;

import jmapps.registry.CDMPanel;
import jmapps.registry.MimePanel;
import jmapps.registry.PIMPanel;
import jmapps.registry.PMPanel;
import jmapps.registry.SettingsPanel;

/**
 * JMF's registry editor in a dialog: the settings, capture devices, plug-ins, MIME types and
 * packages panels of JMF, one tab each. Closing only hides it, so the same instance can be shown
 * again.
 */
public class JMFRegistry extends JDialog {
	public JMFRegistry(Dialog parent, boolean modal) {
		super(parent, JMFI18N.getResource("jmfregistry.title"), modal);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(JMFI18N.getResource("jmfregistry.settings"), new SettingsPanel());
		tabs.addTab(JMFI18N.getResource("jmfregistry.capture"), new CDMPanel());
		tabs.addTab(JMFI18N.getResource("jmfregistry.plugins"), new PIMPanel());
		tabs.addTab(JMFI18N.getResource("jmfregistry.mimetypes"), new MimePanel());
		tabs.addTab(JMFI18N.getResource("jmfregistry.package"), new PMPanel());
		getContentPane().add(tabs);

		setSize(480, 400);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
	}
}
