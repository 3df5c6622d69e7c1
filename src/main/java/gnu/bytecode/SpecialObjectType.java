/*
 * Gives an ObjectType its own name while taking its signature, members, reflection class and real
 * type from a separate ClassType. Field and method lookups forward unchanged to that
 * implementation type, and compare adds one rule for the shared toStringType.
 */
package gnu.bytecode;

import java.util.List;

/** Base class of some Kawa internal types that are subclasses of ObjectType. */

public class SpecialObjectType extends ObjectType {
   protected ClassType implementationType;
  public SpecialObjectType (String name, ClassType implementationType)
  {
    super (name);
    this.implementationType = implementationType;
    setSignature(implementationType.getSignature());
  }

  public Field getField (String name, int flags)
  {
    return implementationType.getField(name, flags);
  }
  public Method getMethod (String name, Type[] types)
  {
    return implementationType.getMethod(name, types);
  }
  public Method getDeclaredMethod(String name, int argCount)
  {
      return implementationType.getDeclaredMethod(name, argCount);
  }

  public int getMethods(Filter filter, int searchSupers,
			List<Method> result)
  {
    return implementationType.getMethods(filter, searchSupers, result);
  }

  public Class getReflectClass()
  {
    return implementationType.getReflectClass();
  }

  public Type getRealType()
  {
    return implementationType;
  }

  public Type getImplementationType()
  {
    return implementationType;
  }

  public int compare (Type other)
  {
    // For toStringType, itself and java.lang.String compare equal (0), java.lang.Object gives -1,
    // and any other type gives 1.
    if (this == toStringType)
      return other == this || other == javalangStringType ? 0
	: other == javalangObjectType ? -1 : 1;
    return super.compare(other);
  }
}
