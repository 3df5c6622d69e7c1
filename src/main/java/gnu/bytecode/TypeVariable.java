/*
 * Represents a generic type variable by its erasure: rawType stands in for the variable in
 * comparison, coercion and signatures. make() derives it from a reflection TypeVariable, and
 * equality needs both the same raw type and the same name.
 */
package gnu.bytecode;

public class TypeVariable extends ObjectType
{
  ClassType rawType;
  /** The original reflection TypeVariable for which this is a mirror. */
  java.lang.reflect.TypeVariable rtype;

  public TypeVariable (String name)
  {
    super(name);
  }

  public static TypeVariable make (java.lang.reflect.TypeVariable rtype)
  {
    TypeVariable tv = new TypeVariable (rtype.getName());
    tv.rawType = Type.objectType;
    Type bound = null;
    java.lang.reflect.Type[] bounds = rtype.getBounds();
    // Only a single bound is used. For T extends Comparable<T> the raw type is Comparable, while T
    // extends A & B, or a bound that is not a ClassType, leaves Object.
    if (bounds.length == 1)
      {
	java.lang.reflect.Type b0 = bounds[0];
	if (b0 instanceof Class)
	  bound = Type.make(b0);
	else if (b0 instanceof java.lang.reflect.ParameterizedType)
	  {
	    bound = Type.make(((java.lang.reflect.ParameterizedType) b0).getRawType());
	  }
      }
    if (bound != null)
      bound = bound.getRawType();
    if (bound instanceof ClassType)
      tv.rawType = (ClassType) bound;
    tv.rtype = rtype;
    return tv;
  }

  public int compare(Type other)
  {
    return rawType.compare(other);
  }

  public ClassType getRawType()
  {
    return rawType;
  }

  public void emitCoerceFromObject (CodeAttr code)
  {
    rawType.emitCoerceFromObject(code);
  }

    public String getSignature(){
      return getRawType().getSignature();
    }

    public boolean equals (Object obj)
    {
      if (! (obj instanceof TypeVariable))
        return false;
      TypeVariable other = (TypeVariable) obj;
      return (Type.isSame(rawType, other.rawType)
              && getName().equals(other.getName()));
    }
    
}
