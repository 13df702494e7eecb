// Stand-in for the Mixin host service that NeoForge's loader supplies; written for this build, not part of the mod.
// It only serves class bytecode, read from the class path.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class ClassPathMixinService extends MixinServiceAbstract implements IClassBytecodeProvider
{
	@Override public String getName(){return "class path stand-in";}
	@Override public boolean isValid(){return true;}
	@Override public IClassBytecodeProvider getBytecodeProvider(){return this;}
	@Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException{return getClassNode(name, true, 0);}
	@Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException{return getClassNode(name, runTransformers, 0);}
	/**
	 * runTransformers is ignored here and the bytes come straight from the class path, whereas the
	 * game's Mixin service can return the class as other transformers left it.
	 */
	@Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException
	{
		try (InputStream bytecode = getResourceAsStream(name.replace('.', '/') + ".class"))
		{
			if (bytecode == null) throw new ClassNotFoundException(name);
			ClassNode node = new ClassNode();
			new ClassReader(bytecode).accept(node, readerFlags);
			return node;
		}
	}
	@Override public InputStream getResourceAsStream(String name){return getClass().getClassLoader().getResourceAsStream(name);}
	// No transformation runs here, so the rest of the host's part is absent.
	@Override public IClassProvider getClassProvider(){return null;}
	@Override public ITransformerProvider getTransformerProvider(){return null;}
	@Override public IClassTracker getClassTracker(){return null;}
	@Override public IMixinAuditTrail getAuditTrail(){return null;}
	@Override public Collection<String> getPlatformAgents(){return List.of();}
	@Override public IContainerHandle getPrimaryContainer(){return null;}
}
